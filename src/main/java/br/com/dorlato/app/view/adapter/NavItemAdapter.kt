/*
 * Shows navigation items in a RecyclerView, each with the same layout and a NavItemHolder. Each
 * holder receives the click listener when it is created. At binding it gets the adapter's
 * forceShowBtnAction flag as is, including null. Items arrive only through swap, which replaces
 * the list and redraws all rows.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.view.adapter.holder.NavItemHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.NavItemModel

/**
 * forceShowBtnAction is read again on every bind, so a new value takes effect only on rows bound
 * after the change.
 */
class NavItemAdapter(var forceShowBtnAction: Boolean? = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onClickItem: OnClickItem? = null
    private var models : List<NavItemModel> = ArrayList()

    interface OnClickItem {
        fun onClick(model: NavItemModel)
    }

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    /**
     * viewType is ignored because every row uses the same holder and layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return NavItemHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_nav_item, parent, false),
                    onClickItem
            )

    }

    override fun getItemCount(): Int {
        return models.size
    }


    /**
     * The id is the item's hashCode widened to Long, so items with equal hashes share an id.
     */
    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        models[position].let {

            // The when has a single branch because the list can only hold NavItemModel.
            when(it) {
                is NavItemModel -> {
                    (holder as NavItemHolder).bindView(
                            it,
                            forceShowBtnAction
                    )
                }

            }
        }
    }

    fun swap(models: List<NavItemModel>) {
        this.models = models
        notifyDataSetChanged()
    }
}
