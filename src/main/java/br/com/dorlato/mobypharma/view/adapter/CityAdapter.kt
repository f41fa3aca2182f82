/*
 * Shows a RecyclerView list of IModel items, giving each CityModel an item_zone row wired to the
 * click listener and every other item an empty placeholder row. getItemViewType picks a type for a
 * position, onCreateViewHolder turns that type into a CityHolder or EmptyHolder, and
 * onBindViewHolder casts the holder back by the model's class, so the type mapping and the bind
 * mapping must agree. swap replaces the whole list, and holders get the listener only when
 * created, so setOnClickItem should come first.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.CityModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.view.adapter.holder.CityHolder

class CityAdapter : RecyclerView.Adapter<ViewHolder>() {

    interface OnClickItem {
        fun onClick(model: IModel)
    }

    // Constant
    private val typeCity = 1
    /**
     * Any model that is not a CityModel, and any position outside the list, maps to this type, so
     * an unexpected item shows as an empty row.
     */
    private var typeEmpty = 0

    // ObjectInstance
    private var onClickItem: OnClickItem? = null
    private var models: MutableList<IModel> = ArrayList()

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        if (viewType == typeCity) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_zone, parent, false)
            holder = CityHolder(view, onClickItem)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            holder = EmptyHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && position < models.size) {
            return when (models[position]) {
                is CityModel -> typeCity
                is EmptyModel -> typeEmpty
                else -> typeEmpty
            }
        }
        return typeEmpty
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the model's hashCode, so two equal models share an id.
        return models[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val model = models[position]) {
            is CityModel -> (holder as CityHolder).bindView(model)
            is EmptyModel -> (holder as EmptyHolder).bindView(model)
        }
    }

    fun swap(models: List<IModel>, notifyDataSetChanged: Boolean = true) {
        // With notifyDataSetChanged false the caller must notify the adapter itself.
        this.models = models as MutableList<IModel>
        if (notifyDataSetChanged) {
            notifyDataSetChanged()
        }
    }

}
