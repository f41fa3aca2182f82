/*
 * Shows delivery options, stores and addresses, in a RecyclerView with a single selected row.
 * positionSelected holds the selection as an index into models, with -1 meaning none.
 * onBindViewHolder tells each holder whether its row is the selected one, selectPosition moves the
 * highlight, and modelSelected reads the chosen model back. swap replaces the list and can either
 * keep or overwrite the selection.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.view.adapter.holder.OrderDeliveryHolder

class OrderDeliveryAdapter(
        var context: Context,
        var readonly: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val typeOrderStore = 1
    private val typeOrderAddress = 2
    private var typeEmpty = 0
    private var models: MutableList<IModel> = ArrayList()
    var positionSelected: Int = -1
    private var onClickItem: OnClickItem? = null

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type, including the empty fallback, gets the same layout and holder, so the
        // type only decides which recycling pool a view goes to.
        return if (viewType == typeOrderStore || viewType == typeOrderAddress) {
            OrderDeliveryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_order_delivery, parent, false), onClickItem, readonly)
        } else {
            OrderDeliveryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_order_delivery, parent, false), onClickItem, readonly)
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && position < models.size) {
            val model = models[position]
            if (model is StoreModel) {
                return typeOrderStore
            } else if (model is AddressModel) {
                return typeOrderAddress
            } else if (model is EmptyModel) {
                return typeEmpty
            }
        }
        return typeEmpty
    }

    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
    ) {
        val model = models[position]
        (holder as OrderDeliveryHolder).bindView(model, position == positionSelected)
    }

    /**
     * A null positionSelected keeps the old index even though the list changes, so that index then
     * points at whatever model now sits there.
     */
    fun swap(models: List<IModel>, positionSelected: Int?) {
        this.models = models as MutableList<IModel>
        if (positionSelected != null) {
            this.positionSelected = positionSelected
        }
        notifyDataSetChanged()
    }

    fun selectPosition(position: Int) {
        val currentPosition = this.positionSelected
        this.positionSelected = position
        // Both rows are redrawn so the old one loses its highlight and the new one gains it. For
        // example, moving from 2 to 5 rebinds only rows 2 and 5, and reselecting 2 rebinds
        // nothing.
        if (currentPosition != position) {
            notifyItemChanged(currentPosition)
            notifyItemChanged(position)
        }
    }

    /**
     * Reads models at positionSelected, returning null when the selection is outside the list.
     */
    val modelSelected: IModel? get() {
        if (positionSelected in models.indices) {
            return models[positionSelected]
        }
        return null
    }

    fun getPosition(model: IModel): Int {
        // Compares hashCode values and returns the last matching index, or -1 when none match.
        var index = -1
        for ((idx, v) in models.withIndex()) {
            if (v.hashCode() == model.hashCode()) {
                index = idx
            }
        }
        return index
    }

    interface OnClickItem {
        fun onClick(model: IModel)
    }
}
