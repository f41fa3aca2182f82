/*
 * RecyclerView adapter for alarm rows that can also be filtered by name. swap installs a list for
 * models to show and keeps a full copy in modelsFull, which the Filter searches. Each AlarmModel
 * row gets a swipe-reveal layout managed by one shared ViewBinderHelper. holderHasMap records
 * which holder currently shows which position, so callers can fetch it with getHolder. Swapping,
 * filtering and recycling all clear or prune that map, because its positions stop being valid.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.AlarmHolder
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity

import com.chauthai.swipereveallayout.ViewBinderHelper

class AlarmAdapter(private var activity: BaseActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private var models: MutableList<IModel> = ArrayList()
    /**
     * Filtering always reads from this unfiltered list, so widening a search after narrowing it
     * brings back rows hidden earlier.
     */
    private var modelsFull: MutableList<IModel> = ArrayList()
    private val typeAlarm = 1
    private var typeEmpty = 0
    private val viewBinderHelper = ViewBinderHelper()

    /**
     * The three listeners are passed to each AlarmHolder when it is created, so set them before
     * the first rows are laid out.
     */
    private var onClickItem: OnClickItem? = null
    private var onLongClickItem: OnLongClickItem? = null
    private var onDeleteClickItem: OnDeleteClickItem? = null
    /**
     * Maps each position to the holder bound to it, for alarm rows only; empty rows are never
     * added.
     */
    var holderHasMap = HashMap<Int, RecyclerView.ViewHolder>()

    interface OnClickItem {
        fun onClick(model: AlarmModel)
    }

    fun setOnClickItem(listener: OnClickItem) {
        onClickItem = listener
    }

    interface OnLongClickItem {
        fun onLongClick(model: AlarmModel)
    }

    fun setOnLongClickItem(listener: OnLongClickItem) {
        onLongClickItem = listener
    }

    interface OnDeleteClickItem {
        fun onClick(model: AlarmModel)
    }

    fun setOnDeleteClickItem(listener: OnDeleteClickItem) {
        onDeleteClickItem = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeAlarm -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_alarm, parent, false)
                AlarmHolder(view, onClickItem,onLongClickItem,onDeleteClickItem)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
                EmptyHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position in 0 until models.size && models[position] is AlarmModel) {
            typeAlarm
        } else if (position in 0 until models.size && models[position] is EmptyModel) {
            typeEmpty
        } else {
            typeEmpty
        }
    }

    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]
        if (model is EmptyModel) {
            (holder as EmptyHolder).bindView(model)
        } else if (model is AlarmModel) {

            (holder as AlarmHolder).run {
                // Only one swipe layout may be open at a time. Each row is keyed by its model's
                // toString, and closing it on every bind makes a reused holder start closed.
                viewBinderHelper.setOpenOnlyOne(true)
                viewBinderHelper.bind(holder.swipelayout, models[position].toString())
                viewBinderHelper.closeLayout(models[position].toString())

                holder.bindView(model,activity.resources,activity.theme,activity.applicationContext)
            }
            // Any earlier entry for this holder is dropped, so each holder maps only to the row
            // it now shows.
            holderHasMap.values.remove(holder)
            holderHasMap[position] = holder
        }
    }

    /**
     * With notifyDataSetChanged set to false the caller must notify the adapter itself. The holder
     * map is cleared either way, since old positions no longer apply.
     */
    fun swap(models: List<IModel>, notifyDataSetChanged: Boolean = true) {
        this.models = models as MutableList<IModel>
        // This is a separate copy, so it keeps the swapped rows after publishResults replaces
        // models with a new list.
        this.modelsFull = ArrayList(this.models)
        holderHasMap.clear()
        if (notifyDataSetChanged) {
            notifyDataSetChanged()
        }
    }

    fun getHolder(position: Int): RecyclerView.ViewHolder? {
        return holderHasMap[position]
    }

    /**
     * A recycled holder no longer shows its row, so its entry is dropped and getHolder returns
     * null for that position.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        holderHasMap.values.remove(holder)
    }

    private val modelFilter = object : Filter() {
        // Filter runs this off the main thread. It only reads modelsFull and builds a new list,
        // and leaves models for publishResults to change.
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filteredList: MutableList<IModel> = ArrayList()
            val util = StringUtil(activity.application)

            if (constraint.isEmpty()) {
                filteredList.addAll(modelsFull)
            } else {
                // Case is ignored and the pattern is trimmed: a constraint of "  PILL " becomes
                // "pill" and matches a name "Morning pill".
                val filterPattern =
                    constraint.toString().toLowerCase().trim()

                for (model in modelsFull) {
                    // Both sides pass through stripAccents before the substring test. Rows that
                    // are not AlarmModel are dropped whenever the constraint is not empty.
                    if (model is AlarmModel && util.stripAccents(model.nome!!.toLowerCase()).contains(
                            util.stripAccents(filterPattern)
                        )
                    ) {
                        filteredList.add(model)
                    }
                }
            }

            // An empty result becomes one EmptyModel row carrying the no-data label, so the list
            // shows a message instead of nothing.
            if (filteredList.size == 0) {
                val model = EmptyModel()
                model.text = util.getString(R.string.label_alarm_no_data)
                filteredList.add(model)
            }

            val results = FilterResults()
            results.values = filteredList

            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Results are applied only when something is currently shown. If models is empty the
            // list stays as it is, but the map is still cleared and the adapter notified.
            if (models.size > 0) {
                try {
                    models = ArrayList()
                    models.addAll(results.values as MutableList<IModel>)
                } catch (ex : Exception) {
                    println("AlarmAdapter publishResults error: ${ex.cause}")
                }
            }
            // Positions now refer to the new list, so stored holders are dropped before rows are
            // bound again.
            holderHasMap.clear()
            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter {
        return modelFilter
    }
}
