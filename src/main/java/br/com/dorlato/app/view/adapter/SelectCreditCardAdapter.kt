/*
 * Adapts a list of JSON card objects into rows inflated from one layout and tracks a single
 * selected position. Each holder receives the click callback and the radio-button flag when it is
 * created, so both must be set before the list is first shown. `swap` replaces the list and
 * redraws every row. `selectPosition` redraws only the old and new rows.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.holder.SelectCreditCardHolder
import br.com.dorlato.mobypharma.R

import org.json.JSONObject

class SelectCreditCardAdapter(var useRadioButton: Boolean = false): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var models = mutableListOf<JSONObject>()
    private var onItemClick: OnClickItem? = null

    var positionSelected: Int = -1

    fun setOnClickItem(onClickItem: OnClickItem){
        this.onItemClick = onClickItem
    }

    /**
     * Passes the callback as it is now, so a holder made before `setOnClickItem` was called keeps
     * its earlier value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_credit_card, parent, false)
        return SelectCreditCardHolder(view, onItemClick, useRadioButton)
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]
        (holder as SelectCreditCardHolder).bindView(model, position == positionSelected)
    }

    /**
     * The given list is used as the adapter's own list, so later changes to it by the caller show
     * up in this adapter.
     */
    fun swap(models: List<JSONObject>) {
        this.models = models as MutableList<JSONObject>
        notifyDataSetChanged()
    }

    /**
     * Redraws only when the selection changes. For example, going from 2 to 5 rebinds rows 2 and
     * 5, and `onBindViewHolder` then checks only row 5.
     */
    fun selectPosition(position: Int) {
        val lastPositionSelected = this.positionSelected
        this.positionSelected = position
        if (lastPositionSelected != position){
            notifyItemChanged(lastPositionSelected)
            notifyItemChanged(position)
        }
    }

    fun interface OnClickItem {
        fun onClick(model: JSONObject)
    }

}
