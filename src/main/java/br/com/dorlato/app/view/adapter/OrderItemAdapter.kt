/*
 * Lists the items of an order as rows, using a placeholder layout for placeholder models and for
 * any other model type. swap replaces the whole list and redraws. The click listener is handed to
 * each item holder when it is created, so it must be set before rows appear.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.app.view.adapter.holder.OrderItemHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity

class OrderItemAdapter(private var activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onClickItem: OnClickItem? = null
    /**
     * Type 0 selects the placeholder layout, and type 1 selects the item layout.
     */
    private var typeEmpty = 0
    private var models: MutableList<IModel> = ArrayList()
    private val typeOrderItem = 1

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View
        val holder: RecyclerView.ViewHolder

        if (viewType == typeOrderItem) {
            val layoutInflater = LayoutInflater.from(parent.context)
            v = layoutInflater.inflate(R.layout.item_order_item, parent, false)
            val onClickItem = onClickItem
            holder = OrderItemHolder(v, onClickItem)
        } else {
            val layoutInflater = LayoutInflater.from(parent.context)
            v = layoutInflater.inflate(R.layout.item_empty, parent, false)
            holder = EmptyHolder(v)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return models.size
    }

    /**
     * Positions outside the list and unknown models fall back to type 0, which matches the else
     * branch of onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < 0 || position >= models.size)
            return typeEmpty
        return when (models[position]) {
            is OrderItemModel -> typeOrderItem
            is EmptyModel -> typeEmpty
            else -> typeEmpty
        }
    }

    /**
     * The id comes from the model's hashCode, not from the position.
     */
    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    /**
     * A model that is neither a placeholder nor an item gets a placeholder holder in
     * onCreateViewHolder and is left unbound here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]
        if (model is EmptyModel) {
            val emptyHolder = holder as EmptyHolder
            emptyHolder.bindView(model)
            return
        }
        if (model is OrderItemModel) {
            val orderItemHolder = holder as OrderItemHolder
            orderItemHolder.bindView(model, activity.resources)
            return
        }
    }

    fun swap(models: List<IModel>) {
        // The caller's list becomes the shown list without a copy, so later changes to it show up
        // after the next notify.
        this.models = models as MutableList<IModel>
        notifyDataSetChanged()
    }

    interface OnClickItem {

        fun onClick(model: OrderItemModel)

    }
}
