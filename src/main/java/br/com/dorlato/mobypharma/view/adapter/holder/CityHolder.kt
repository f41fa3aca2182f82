/*
 * Binds one city row in a RecyclerView list: the holder looks up its views once at construction,
 * and bindView fills them from a CityModel and sends row taps to the adapter's callback.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.CityModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.view.adapter.CityAdapter

class CityHolder(viewItem: View, var onClickItem: CityAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {

    var title: TextView = viewItem.findViewById(R.id.titleTextView)
    var address1: TextView = viewItem.findViewById(R.id.addressTextView)
    var address2: TextView = viewItem.findViewById(R.id.addressTextView2)
    var radioBtn: RadioButton = viewItem.findViewById(R.id.radioButton2)

    fun bindView(model: CityModel) {
        title.text = "${model.name} - ${model.uf}"
        address1.visibility = View.GONE
        address2.visibility = View.GONE
        // Checked only when this city's tenant equals the current Tenant.id; every bind sets it
        // again, so a recycled row does not keep an old check.
        radioBtn.isChecked = (model.tenant == Tenant.id)

        if (onClickItem != null) {
            itemView.setOnClickListener { onClickItem?.onClick(model) }
        }
    }
}
