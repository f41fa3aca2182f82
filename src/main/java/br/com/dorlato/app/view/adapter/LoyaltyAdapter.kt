/*
 * Lists loyalty gift models in a RecyclerView, using an empty-state row for EmptyModel entries and
 * for anything else. The type chosen in getItemViewType decides which holder onCreateViewHolder
 * builds. onBindViewHolder casts to that holder by model class, so both must agree. The listener
 * is handed to each LoyaltyHolder when it is created, so setOnClickItem must run before rows are
 * built for taps to reach it.
 */
package br.com.dorlato.app.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.app.view.adapter.holder.LoyaltyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel

class LoyaltyAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onClickItem: OnClickItem? = null
    /**
     * Type 0 also serves as the fallback for out-of-range positions and unrecognised models.
     */
    private var typeEmpty = 0
    private var models : MutableList<IModel> = ArrayList()
    private val typeLoyalty = 1

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == typeLoyalty) {
            LoyaltyHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_loyalty, parent, false),
                    onClickItem
            )
        } else {
            EmptyHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    /**
     * Any model that is not a LoyaltyGiftModel, and any index outside the list, maps to the empty
     * type.
     */
    override fun getItemViewType(position: Int): Int {

        if (position >= 0 && position < models.size) {

            models[position].let {
                return when (it) {
                    is LoyaltyGiftModel -> typeLoyalty
                    is EmptyModel -> typeEmpty
                    else -> {typeEmpty}
                }
            }
        }

        return typeEmpty
    }

    /**
     * The id is the model's hashCode widened to Long, so models with equal hashes share an id.
     */
    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    /**
     * LoyaltyHolder gets the context passed to the constructor, not the parent view's context.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        models[position].let {

            when(it) {
                is EmptyModel -> {
                    (holder as EmptyHolder).bindView(it)
                }

                is LoyaltyGiftModel -> {
                    (holder as LoyaltyHolder).bindView(it, context)
                }

            }
        }
    }

    /**
     * Stores the given list as the adapter's list and always redraws every row, even when nothing
     * changed.
     */
    fun swap(models: List<IModel>) {
        this.models = models as MutableList<IModel>
        notifyDataSetChanged()
    }

    /**
     * Scans the whole list and returns the last index whose hashCode matches the given model's, or
     * -1 if none does.
     */
    fun getPosition(model: IModel): Int {
        var index = -1

        models.forEachIndexed { i, m ->
            if (m.hashCode() == model.hashCode()) index = i

        }

        return index
    }

    interface OnClickItem {
        fun onClick(model: LoyaltyGiftModel)
    }
}
