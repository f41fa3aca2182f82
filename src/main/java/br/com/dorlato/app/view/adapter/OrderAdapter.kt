/*
 * Shows orders in a RecyclerView as swipeable order rows, with placeholder rows for anything else,
 * and filters them by text. swap stores the given list as the shown rows and keeps a copy as the
 * unfiltered source. The filter rebuilds the shown rows from that copy and falls back to a single
 * no-data placeholder. Listeners are read when a holder is created, so the setters must run before
 * rows are created to reach them. holderHasMap links positions to bound order holders; it is
 * cleared on swap and on each filter result, and pruned on recycle.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.app.view.adapter.holder.OrderHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity

import com.chauthai.swipereveallayout.ViewBinderHelper

import java.text.DecimalFormat
import java.util.Locale

class OrderAdapter(private var activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private var onClickItem: OnClickItem? = null
    private var onLongClickItem: OnLongClickItem? = null
    private var onPayClickItem: OnPayClickItem? = null
    private var onRepeatClickItem: OnRepeatClickItem? = null
    private var onDetailClickItem: OnDetailClickItem? = null
    private var onMessageClickItem: OnMessageClickItem? = null
    /**
     * View type for placeholder rows. It is also returned for out-of-range positions and for
     * models that are neither orders nor placeholders.
     */
    private var typeEmpty = 0
    private var models: MutableList<IModel> = ArrayList()
    /**
     * Unfiltered source for the filter. Only swap sets it, so filtering never narrows it.
     */
    private var modelsFull: MutableList<IModel> = ArrayList()
    private val typeOrder = 1
    /**
     * Keeps the open or closed state of the swipe layouts across rebinding, keyed by the string
     * passed to bind.
     */
    private val viewBinderHelper = ViewBinderHelper()

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    fun setOnLongClickItem(onLongClickItem: OnLongClickItem) {
        this.onLongClickItem = onLongClickItem
    }

    fun setOnPayClickItem(onPayClickItem: OnPayClickItem) {
        this.onPayClickItem = onPayClickItem
    }

    fun setOnRepeatClickItem(onRepeatClickItem: OnRepeatClickItem) {
        this.onRepeatClickItem = onRepeatClickItem
    }

    fun setOnDetailClickItem(onDetailClickItem: OnDetailClickItem) {
        this.onDetailClickItem = onDetailClickItem
    }

    fun setOnMessageClickItem(onMessageClickItem: OnMessageClickItem) {
        this.onMessageClickItem = onMessageClickItem
    }

    /**
     * Only type 1 gets an order holder; every other type, including 0, inflates the placeholder
     * layout. The listeners are passed as they are now, so a setter called later does not reach
     * holders already created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == typeOrder) {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.item_order, parent, false)
            val onClickItem = onClickItem
            val onLongClickItem = onLongClickItem
            val onPayClickItem = onPayClickItem
            val onRepeatClickItem = onRepeatClickItem
            val onDetailClickItem = onDetailClickItem
            val onMessageClickItem = onMessageClickItem
            holder = OrderHolder(
                view,
                onClickItem,
                onLongClickItem,
                onPayClickItem,
                onRepeatClickItem,
                onDetailClickItem,
                onMessageClickItem
            )
        } else {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.item_empty, parent, false)
            holder = EmptyHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemViewType(position: Int): Int {
        if (position < 0 || position >= models.size) {
            return typeEmpty
        }
        // onBindViewHolder's casts rely on OrderModel mapping to typeOrder and on everything else
        // mapping to the placeholder type.
        return when (models[position]) {
            is OrderModel -> {
                typeOrder
            }
            is EmptyModel -> {
                typeEmpty
            }
            else -> {
                typeEmpty
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // The id is the model's hashCode widened to Long, so it follows the model rather than its
        // position.
        return models[position].hashCode().toLong()
    }

    /**
     * Yields null for a placeholder row instead of throwing, but a position outside the list still
     * throws.
     */
    fun getItem(position: Int): OrderModel? {
        return models[position] as? OrderModel
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]
        if (model is EmptyModel) {
            val emptyHolder = holder as EmptyHolder
            emptyHolder.bindView(model)
            return
        }
        if (model is OrderModel) {
            val orderHolder = holder as OrderHolder
            // Opening one row's swipe layout closes the others, and the row is closed on every
            // bind so a reused view never shows an earlier row's open state. The key is the
            // model's toString, so two models with the same string share one swipe state.
            viewBinderHelper.setOpenOnlyOne(true)
            viewBinderHelper.bind(orderHolder.swipelayout, models[position].toString())
            viewBinderHelper.closeLayout(models[position].toString())

            orderHolder.bindView(model, activity.resources, activity.theme)
            // Any earlier entry for this holder is dropped, so each holder maps only to the row
            // it now shows.
            holderHasMap.values.remove(holder)
            holderHasMap[position] = holder
        }
    }

    fun swap(models: List<IModel>, notifyDataSetChanged: Boolean = true) {
        // The given list itself becomes the shown rows, while modelsFull gets its own copy.
        // Positions change, so the old holder map is cleared. Passing false leaves notifying to
        // the caller.
        this.models = models as MutableList<IModel>
        modelsFull = ArrayList(this.models)
        holderHasMap.clear()
        if (notifyDataSetChanged) {
            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter {
        return modelFilter
    }

    private val modelFilter: Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filteredList: MutableList<IModel> = ArrayList()
            val stringUtil = StringUtil(activity.application)
            // The empty check runs on the raw constraint, before trimming. For example, "  " is
            // not empty but trims to "", and every string contains "", so all orders match. With a
            // truly empty constraint every model is kept, placeholders included; otherwise only
            // orders can match.
            if (constraint.isEmpty()) {
                filteredList.addAll(modelsFull)
            } else {
                // An order matches if the pattern is found in its lowercased title (both passed
                // through stripAccents), in the order-number label, or in the total-price label
                // built with the format_price pattern. The price label is not lowercased.
                val filterPattern = constraint.toString().lowercase(Locale.getDefault()).trim()
                for (o in modelsFull) {
                    if (o is OrderModel) {
                        if (stringUtil.stripAccents(o.tituloPedido.lowercase(Locale.getDefault()))
                                .contains(stringUtil.stripAccents(filterPattern)) || activity.resources.getString(
                                R.string.label_order_item_number,
                                o.numeroPedido.toString()
                            ).lowercase(
                                Locale.getDefault()
                            )
                                .contains(filterPattern) || activity.resources.getString(
                                R.string.label_order_price,
                                DecimalFormat(activity.resources.getString(R.string.format_price)).format(o.precoTotal)
                                    .toString()
                            )
                                .contains(filterPattern)
                        ) {
                            filteredList.add(o)
                        }
                    }
                }
            }
            // No match, or an empty source, yields one placeholder carrying the no-data text
            // instead of an empty list.
            if (filteredList.size == 0) {
                val model = EmptyModel()
                model.text = stringUtil.getString(R.string.label_order_no_data)
                filteredList.add(model)
            }
            val results = FilterResults()
            results.values = filteredList
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Results are applied only while rows are shown; if the list is empty, it stays empty
            // but the map is still cleared and rows are still notified. A fresh list is built, so
            // the list passed to swap is not changed. If the copy throws, the cause is printed and
            // the new list keeps whatever was added.
            if (this@OrderAdapter.models.size > 0) {
                try {
                    this@OrderAdapter.models = ArrayList()

                    this@OrderAdapter.models.addAll(results.values as MutableList<IModel>)
                } catch (e: Exception) {
                    println("OrderAdapter publishResults error: " + e.cause)
                }
            }
            holderHasMap.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the holder last bound to an order row at this position. It returns null if no holder
     * has been bound there since the last swap or filter result, or if that holder was recycled.
     */
    fun getHolder(position: Int): RecyclerView.ViewHolder? {
        return holderHasMap[position]
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        holderHasMap.values.remove(holder)
    }

    /**
     * Maps a position to its holder; only order rows are added.
     */
    var holderHasMap = hashMapOf<Int, RecyclerView.ViewHolder>()

    /**
     * Each callback receives the OrderModel of its row.
     */
    interface OnClickItem {
        fun onClick(model: OrderModel)
    }

    interface OnLongClickItem {
        fun onLongClick(model: OrderModel)
    }

    interface OnPayClickItem {
        fun onClick(model: OrderModel)
    }

    interface OnRepeatClickItem {
        fun onClick(model: OrderModel)
    }

    interface OnDetailClickItem {
        fun onClick(model: OrderModel)
    }

    interface OnMessageClickItem {
        fun onClick(model: OrderModel)
    }
}
