/*
 * Binds one card-brand JSON object into a selectable row: its "Bandeira" string becomes the label
 * and, through OrderPaymentOnlineActivity, the icon resource. The radio button is shown and
 * checked from the selected flag only when the holder was built with userRadioButton true. Taps on
 * the row group pass that same JSONObject to the adapter callback.
 */
package br.com.dorlato.app.view.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.SelectCreditCardAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.activity.OrderPaymentOnlineActivity

import org.json.JSONObject

class SelectCreditCardHolder(viewItem: View, var onClickItem: SelectCreditCardAdapter.OnClickItem?, var userRadioButton: Boolean = false) : RecyclerView.ViewHolder(viewItem){

    var img = viewItem.findViewById<ImageView>(R.id.imgCreditCard)
    var text = viewItem.findViewById<TextView>(R.id.textCreditCard)
    var layoutGroup = viewItem.findViewById<LinearLayout>(R.id.layoutGroup)
    var radioButton = viewItem.findViewById<RadioButton>(R.id.radioButton)

    fun bindView(model: JSONObject, selected: Boolean = false) {

        // getString throws JSONException when "Bandeira" is absent, so every bound object must
        // carry that key.
        var cardBrand = model.getString("Bandeira")

        text.text = cardBrand

        img.setImageResource(OrderPaymentOnlineActivity.getIconBandeiraCreditCard(cardBrand))

        if (userRadioButton){
            radioButton.visibility = View.VISIBLE
            radioButton.isChecked = selected
        }else{
            radioButton.visibility = View.GONE
        }

        onClickItem?.let { // não é utilizada para qualquer lógica, esse é utilizado para habilitar o click
            layoutGroup.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }

    }

}
