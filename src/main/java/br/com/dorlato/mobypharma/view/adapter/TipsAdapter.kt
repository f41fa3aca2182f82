/*
 * Shows a list of IModel items as either tip rows or empty-state rows, choosing the layout by each
 * model's class. getItemViewType, onCreateViewHolder and onBindViewHolder must agree: TipModel
 * maps to view type 1 and a TipsHolder, and anything else maps to type 0 and an EmptyHolder. swap
 * replaces the list and redraws every row.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.TipModel
import br.com.dorlato.mobypharma.view.adapter.holder.TipsHolder
import java.util.ArrayList

class TipsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val typeTip = 1
    private var typeEmpty = 0
    private var models: List<IModel> = ArrayList()
    /**
     * Handed to each TipsHolder when it is created, so it should be set before the list first lays
     * out its rows.
     */
    private var onClickItem: OnClickItem? = null
    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder = if (viewType == typeTip) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tips, parent, false)
            TipsHolder(view, onClickItem)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            EmptyHolder(view)
        }
        return viewHolder
    }

    override fun getItemViewType(position: Int): Int {
        // Positions outside the list and models of any other class fall back to the empty type.
        if (position in models.indices) {
            val model = models[position]
            if (model is TipModel) {
                return typeTip
            } else if (model is EmptyModel) {
                return typeEmpty
            }
        }
        return typeEmpty
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on getItemViewType having chosen the matching holder. A model of another
        // class gets an EmptyHolder and is left unbound.
        val model = models[position]
        if (model is EmptyModel) {
            (holder as EmptyHolder).bindView(model)
        } else if (model is TipModel) {
            (holder as TipsHolder).bindView(model)
        }
    }

    /**
     * Keeps the given list as the new data and rebinds all rows, without animating individual
     * inserts or removals.
     */
    fun swap(models: ArrayList<IModel>) {
        this.models = models
        notifyDataSetChanged()
    }

    interface OnClickItem {
        fun onClick(model: TipModel?)
    }
}
