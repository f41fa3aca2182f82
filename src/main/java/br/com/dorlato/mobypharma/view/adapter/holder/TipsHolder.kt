/*
 * Binds a tip row: it shows the TipModel's name and, if a callback exists, passes taps on the
 * whole row to it along with that model.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.TipModel
import br.com.dorlato.mobypharma.view.adapter.TipsAdapter

class TipsHolder(viewItem: View, var onClickItem: TipsAdapter.OnClickItem?) :
    RecyclerView.ViewHolder(viewItem) {
    var labelTitle: TextView = viewItem.findViewById(R.id.labelTitle)

    fun bindView(model: TipModel) {
        labelTitle.text = model.name

        // The callback is read again when tapped, so reassigning onClickItem later takes effect.
        onClickItem?.run {
            itemView.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }
    }
}
