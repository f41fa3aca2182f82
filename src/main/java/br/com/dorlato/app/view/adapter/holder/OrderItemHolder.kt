/*
 * Binds one order item line: it shows the item's description and its precoTotal, formatted with
 * the R.string.format_price pattern inside the label_order_price template, and forwards taps on
 * the whole row to the optional adapter callback.
 */
package br.com.dorlato.app.view.adapter.holder

import android.content.res.Resources
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.view.adapter.OrderItemAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import java.text.DecimalFormat

class OrderItemHolder(
    viewItem: View,
    onClickItem: OrderItemAdapter.OnClickItem?
) : RecyclerView.ViewHolder(viewItem) {

    var onClickItem = onClickItem

    var labelDescription: TextView = viewItem.findViewById(R.id.labelDescription)
    var labelValue: TextView = viewItem.findViewById(R.id.labelValue)

    fun bindView(model: OrderItemModel, resources: Resources) {

        labelDescription.text = model.descricao
        labelValue.text = resources.getString(R.string.label_order_price, DecimalFormat(resources.getString(R.string.format_price)).format(model.precoTotal))

        // The listener goes on the root itemView only when a callback exists at bind time. It
        // reads the current onClickItem field when tapped, so a later change to that field takes
        // effect without rebinding.
        onClickItem?.let {

            itemView.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }
    }
}
