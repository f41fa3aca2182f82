package br.com.dorlato.app.view.adapter.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.SelectParcelamentoAdapter
import br.com.dorlato.mobypharma.R

import org.json.JSONObject

class SelectParcelamentoHolder(viewItem: View, var onClickItem: SelectParcelamentoAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem){

    var layoutGroup = viewItem.findViewById<LinearLayout>(R.id.layoutGroup)
    var labelValorParcela = viewItem.findViewById<TextView>(R.id.labelValorParcela)
    var labelValorTotal = viewItem.findViewById<TextView>(R.id.labelValorTotal)
    var radioButton = viewItem.findViewById<RadioButton>(R.id.radioButton)

    fun bindView(model: JSONObject, context: Context) {

        try {

            var objSelected = model
            var txt = objSelected.getString("Texto")
            // Expects the parcel value before " . " and the total after it; a text without that
            // separator throws and both labels are cleared.
            var arrTxt  = txt.split(" . ") // separa total de parcela

            labelValorParcela.text = arrTxt[0].trim()
            labelValorTotal.text = arrTxt[1].trim()

        }catch (e: Exception){
            labelValorParcela.text = ""
            labelValorTotal.text = ""
        }

        // A missing or non-boolean "Selected" leaves the radio button unchecked.
        radioButton.isChecked = model.optBoolean("Selected")

        onClickItem?.let { // não é utilizada para qualquer lógica, esse é utilizado para habilitar o click
            layoutGroup.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }

    }

}
