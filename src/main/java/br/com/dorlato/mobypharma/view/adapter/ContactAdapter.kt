/*
 * Lists store contacts in a RecyclerView, giving each StoreContactModel an item_contact row and
 * every other IModel an empty placeholder row. The type from getItemViewType picks the holder in
 * onCreateViewHolder, and onBindViewHolder casts it back by model class, passing the shared
 * location to each ContactHolder. Holders receive the click listener only when they are created,
 * so it should be set before the list is first shown.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.location.Location
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.view.adapter.holder.ContactHolder

class ContactAdapter : RecyclerView.Adapter<ViewHolder>() {

    interface OnClickItem {
        fun onClick(model: StoreContactModel)
    }

    // Constant
    private val typeContact = 1
    private var typeEmpty = 0

    // ObjectInstance
    private var onClickItem: OnClickItem? = null
    private var models: MutableList<IModel> = ArrayList()
    /**
     * Read at each bind, so a new value reaches only rows bound afterwards; a null value is passed
     * to ContactHolder as it is.
     */
    var location: Location? = null

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder

        if (viewType == typeContact) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
            holder = ContactHolder(view, onClickItem)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            holder = EmptyHolder(view)
        }

        return holder
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && position < models.size) {
            return when (models[position]) {
                is StoreContactModel -> typeContact
                is EmptyModel -> typeEmpty
                else -> typeEmpty
            }
        }
        return typeEmpty
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val model = models[position]) {
            is EmptyModel -> (holder as EmptyHolder).bindView(model)
            is StoreContactModel -> (holder as ContactHolder).bindView(model, location)
        }
    }

    fun swap(models: ArrayList<IModel>) {
        // Keeps the caller's list itself, so later changes to it by the caller show here, and
        // redraws every row.
        this.models = models
        notifyDataSetChanged()
    }

}
