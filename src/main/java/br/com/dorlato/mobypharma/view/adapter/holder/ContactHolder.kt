/*
 * Binds one store contact row: bindView writes the name and a two-line address from a
 * StoreContactModel, adds a distance when a Location is given, and sends row taps to the adapter's
 * callback.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.location.Location
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.view.adapter.ContactAdapter

class ContactHolder(viewItem: View, var onClickItem: ContactAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {
    var titleLabel: TextView = viewItem.findViewById(R.id.titleTextView)
    var addressLabel1: TextView = viewItem.findViewById(R.id.addressTextView)
    var addressLabel2: TextView = viewItem.findViewById(R.id.addressTextView2)
    var distanceLabel: TextView = viewItem.findViewById(R.id.distanceTextView)

    fun bindView(model: StoreContactModel, location: Location?) {
        titleLabel.text = model.name
        addressLabel1.text = "${model.address}"
        addressLabel2.text = "${model.neighbor} - ${model.city}/${model.uf} ${model.zipCode}"
        // Cleared on every bind so a recycled row does not keep an earlier store's distance when
        // location is null.
        distanceLabel.text = null
        try {
            if (location != null) {
                distanceLabel.text = StringUtil().metersToString(itemView.resources, model.getDistance(location))
            }
        } catch (e: Exception) {
            // Any exception from computing or formatting the distance leaves the label blank
            // instead of failing the bind.
            distanceLabel.text = null
        }

        if (onClickItem != null) {
            itemView.setOnClickListener { onClickItem?.onClick(model) }
        }
    }
}
