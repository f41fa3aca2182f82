/*
 * Lists store contact details in a RecyclerView whose entries are either StoreContactPhoneModel
 * objects or raw JSONObject values. getItemViewType maps phone models to typeContact and
 * everything else to typeJSON. Both types inflate item_store_contact but get different holders,
 * StorePhoneHolder or StoreInfoHolder, and onBindViewHolder casts to the matching one. swap
 * replaces the list and redraws it.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel
import br.com.dorlato.mobypharma.view.adapter.holder.StoreInfoHolder
import br.com.dorlato.mobypharma.view.adapter.holder.StorePhoneHolder

import org.json.JSONObject

class StoreContactAdapter(
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val typeContact = 1
    private var typeJSON = 0
    /**
     * Typed as Any because phone models and JSONObject entries share one list.
     */
    private var models: List<Any> = ArrayList()
    private var onClickItem: OnClickItem? = null

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeContact) {
            StorePhoneHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_contact, parent, false), onClickItem)
        } else {
            StoreInfoHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_contact, parent, false), onClickItem)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && position < models.size) {
            val model = models[position]
            if (model is StoreContactPhoneModel) {
                return typeContact
            } else if (model is JSONObject) {
                return typeJSON
            }
        }
        // Positions outside the list and entries of any other type fall back to the
        // StoreInfoHolder row.
        return typeJSON
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]
        // Each cast relies on getItemViewType having chosen the matching holder for this position,
        // and an entry of neither type is left unbound.
        if (model is StoreContactPhoneModel) {
            (holder as StorePhoneHolder).bindView(model)
        } else if (model is JSONObject) {
            (holder as StoreInfoHolder).bindView(model)
        }
    }

    fun swap(models: ArrayList<Any>) {
        this.models = models
        notifyDataSetChanged()
    }

    interface OnClickItem {
        fun onClick(model: Any)
    }
}
