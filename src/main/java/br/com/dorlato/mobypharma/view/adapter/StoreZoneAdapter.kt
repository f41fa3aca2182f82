/*
 * Shows a mixed RecyclerView list of stores, subtitle rows and empty placeholders. getItemViewType
 * maps StoreModel, SubtitleModel and EmptyModel to their own types and treats anything unknown as
 * empty. Stores and subtitles both use StoreZoneHolder with different layouts, while empty rows
 * use EmptyHolder. location is passed to every store or subtitle bind, and swap replaces the list
 * with an optional redraw.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.location.Location
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.data.model.SubtitleModel
import br.com.dorlato.mobypharma.view.adapter.holder.StoreZoneHolder

class StoreZoneAdapter(
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read at bind time, so rows already on screen only reflect a new value once they are rebound,
     * for example after notifyDataSetChanged.
     */
    var location: Location? = null
    private val typeStore = 1
    private val typeSubtitle = 2
    private var typeEmpty = 0
    private var models: MutableList<IModel> = ArrayList()
    private var onClickItem: OnClickItem? = null

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && position < models.size) {
            val model = models[position]
            if (model is StoreModel) {
                return typeStore
            } else if (model is EmptyModel) {
                return typeEmpty
            } else if (model is SubtitleModel) {
                return typeSubtitle
            }
        }
        return typeEmpty
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeStore) {
            StoreZoneHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_zone, parent, false), onClickItem)
        } else if (viewType == typeSubtitle) {
            StoreZoneHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_zone_subtitle, parent, false), onClickItem)
        } else {
            EmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts depend on onCreateViewHolder having built the holder class for this model's
        // type, and an unknown model type is created as an EmptyHolder but left unbound here.
        val model = models[position]
        if (model is StoreModel || model is SubtitleModel) {
            (holder as StoreZoneHolder).bindView(model, location)
        } else if(model is EmptyModel) {
            (holder as EmptyHolder).bindView(model)
        }
    }

    /**
     * Passing false skips the redraw and leaves the caller to notify the adapter, for example with
     * narrower change notifications.
     */
    fun swap(models: List<IModel>, notifyDataSetChanged: Boolean = true) {
        this.models = models as MutableList<IModel>
        if (notifyDataSetChanged) {
            notifyDataSetChanged()
        }
    }

    interface OnClickItem {
        fun onClick(model: IModel)
    }
}
