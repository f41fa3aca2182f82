/*
 * Shows a list of JSON instalment rows, each bound by SelectParcelamentoHolder. swap replaces the
 * whole list and redraws it. A tap in a holder flags that row as selected, clears the flag on
 * every other row, redraws all rows, and then passes the row to the listener set through
 * setOnClickItem.
 */
package br.com.dorlato.app.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.holder.SelectParcelamentoHolder
import br.com.dorlato.mobypharma.R

import org.json.JSONObject

/**
 * Instalment rows ({Id, Texto}) for SelectParcelamentoDialogFragment; the row picked is marked
 * "Selected", which the holder shows on its radio button.
 */
class SelectParcelamentoAdapter(var context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var models = listOf<JSONObject>()
    private var onItemClick: OnClickItem? = null

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onItemClick = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_parcelamento, parent, false)
        return SelectParcelamentoHolder(view, OnClickItem { model ->
            models.forEach { it.put("Selected", it === model) }
            notifyDataSetChanged()
            // The outer listener is optional. With none set, the selection still moves.
            onItemClick?.onClick(model)
        })
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SelectParcelamentoHolder).bindView(models[position], context)
    }

    fun swap(models: List<JSONObject>) {
        this.models = models
        notifyDataSetChanged()
    }

    fun interface OnClickItem {
        fun onClick(model: JSONObject)
    }
}
