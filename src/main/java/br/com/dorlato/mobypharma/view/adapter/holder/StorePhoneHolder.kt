/*
 * Shows one store phone contact: an icon chosen by phone type, the number formatted with its area
 * code, and an optional description. The adapter calls bindView per position. Taps pass the bound
 * StoreContactPhoneModel back through the callback.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel
import br.com.dorlato.mobypharma.view.adapter.StoreContactAdapter

class StorePhoneHolder(viewItem: View,
                       var onClickItem: StoreContactAdapter.OnClickItem?
) : RecyclerView.ViewHolder(viewItem) {
    lateinit var label: TextView
    lateinit var image: ImageView
    lateinit var descLabel: TextView

    init {
        label = viewItem.findViewById(R.id.label)
        image = viewItem.findViewById(R.id.image)
        descLabel = viewItem.findViewById(R.id.descLabel)
    }

    fun bindView(model: StoreContactPhoneModel) {
        // The phone icon is set first as the default, so only WHATSAPP and FAX types replace it.
        // Every other type, including a null one, keeps the phone icon.
        image.setImageResource(R.drawable.ic_phone)

        val phoneType = model.phoneType
        when {
            phoneType == EnumSocial.Social.WHATSAPP.string -> image.setImageResource(R.drawable.ic_whatsapp)
            phoneType == EnumSocial.Social.FAX.string -> image.setImageResource(R.drawable.ic_fax)
        }


        // The area code goes in parentheses, followed by a space and the number. For example, ddd
        // "11" and phone "5555-0000" give "(11) 5555-0000".
        label.text = "("+model.ddd+")" + " "+model.phone

        val description = model.description
        // descLabel is hidden for an empty description and made visible again when a recycled
        // row has one.
        if (!description.isNullOrEmpty()) {
            descLabel.text = model.description
            descLabel.visibility = View.VISIBLE
        } else {
            descLabel.visibility = View.GONE
        }

        // Attached only when a callback exists. The lambda captures this bind's model, so a reused
        // row reports the contact it currently shows.
        if (onClickItem != null)
            itemView.setOnClickListener {
                onClickItem?.onClick(
                    model
                )
            }
    }
}
