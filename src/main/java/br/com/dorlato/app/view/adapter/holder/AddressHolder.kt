/*
 * Fills one address row from an `AddressModel`. It picks the icon from the address type and copies
 * three text fields into labels. The constructor flags decide whether the right icon and the radio
 * button are shown. When a callback was given, a tap on the row passes the model back through it.
 */
package br.com.dorlato.app.view.adapter.holder

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.AddressAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumAddressTypeUtil
import br.com.dorlato.mobypharma.data.model.AddressModel

class AddressHolder(viewItem: View,
                    var onClickItem: AddressAdapter.OnClickItem?,
                    var useRightIcon: Boolean = false,
                    var userRadioButton: Boolean = false) : RecyclerView.ViewHolder(viewItem) {

    var img: ImageView = viewItem.findViewById(R.id.img)

    var labelEndereco: TextView = viewItem.findViewById(R.id.labelEndereco)

    var labelBairro: TextView = viewItem.findViewById(R.id.labelBairro)

    var labelCidade: TextView = viewItem.findViewById(R.id.labelCidade)

    var rightIcon: ImageButton = viewItem.findViewById(R.id.rightIcon)

    var radioButton: RadioButton = viewItem.findViewById(R.id.radioButton)

    fun bindView(model: AddressModel, selected: Boolean = false){

        // Only the business type gets the business icon. Any other `tipo` value shows the plain
        // address icon.
        if (model.tipo == EnumAddressTypeUtil.AddressId.business.addressId){
            img.setImageResource(R.drawable.ic_business_center)
        }else {
            img.setImageResource(R.drawable.ic_address)
        }

        labelEndereco.text = model.enderecoNumero
        labelBairro.text = model.bairroCEP
        labelCidade.text = model.cidadeEstado

        // Both branches set visibility, so a recycled view never keeps the state of its previous
        // row.
        if (useRightIcon)
            rightIcon.visibility = View.VISIBLE
        else
            rightIcon.visibility = View.GONE

        // `selected` only matters when the radio button is enabled. Otherwise it is ignored.
        if (userRadioButton){
            radioButton.visibility = View.VISIBLE
            radioButton.isChecked = selected
        }else{
            radioButton.visibility = View.GONE
        }

        // The listener is replaced on each bind, so a tap always reports the model most recently
        // bound to this row.
        if (onClickItem != null)
            itemView.setOnClickListener {
                onClickItem?.onClick(model)
            }
    }
}
