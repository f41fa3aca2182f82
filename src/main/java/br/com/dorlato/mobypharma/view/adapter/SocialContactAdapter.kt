/*
 * Lists social contact entries in a RecyclerView. getItemViewType reports typeSocial for every
 * position, so each row is created as a SocialHolder from item_social_contact with the current
 * click listener. Only SocialModel entries are bound, and swap replaces the list by reference and
 * redraws every row.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.view.adapter.holder.SocialHolder

class SocialContactAdapter(
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val typeContact = 1
    private var typeSocial = 0
    private var models: List<IModel> = ArrayList()
    private var onClickItem: OnClickItem? = null

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeSocial) {
            // The listener is read when the holder is created, so it should be set before rows are
            // built.
            SocialHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_social_contact, parent, false), onClickItem)
        } else {
            EmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && position < models.size) {
            val model = models[position]
            if (model is SocialModel) {
                return typeSocial
            }
        }
        return typeSocial
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Models of any other type leave the recycled holder showing what it last displayed.
        val model = models[position]
        if (model is SocialModel) {
            (holder as SocialHolder).bindView(model)
        }
    }

    fun swap(models: ArrayList<IModel>) {
        this.models = models
        notifyDataSetChanged()
    }

    interface OnClickItem {
        fun onClick(model: IModel)
    }
}
