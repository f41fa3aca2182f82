/*
 * RecyclerView adapter that shows a list of IModel rows, drawing AddressModel entries with
 * AddressHolder and every other row with EmptyHolder. swap installs the list and, when given a
 * selected address, finds its row through getPosition. onBindViewHolder then tells the holder at
 * positionSelected that it is the selected one. The two flags and the click listener are handed to
 * each AddressHolder when it is created.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.AddressHolder
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.IModel

class AddressAdapter(var useRightIcon: Boolean = false, var useRadioButton: Boolean = false) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var models: MutableList<IModel> = ArrayList()
    private val typeAddress = 1
    private var typeEmpty = 0
    /**
     * Holders get the listener when they are created, so set it before rows are laid out; holders
     * built earlier keep the previous value.
     */
    private var onClickItem: OnClickItem? = null
    /**
     * -1 means no row is selected. It changes only when swap receives a selected model, so
     * otherwise it keeps its old value.
     */
    var positionSelected = -1

    interface OnClickItem {
        fun onClick(model : AddressModel)
    }

    fun setOnClickItem(listener: OnClickItem) {
        onClickItem = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeAddress -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_address, parent, false)
                AddressHolder(view, onClickItem,useRightIcon,useRadioButton)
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

    /**
     * Out-of-range positions and any model that is not an AddressModel fall back to the empty view
     * type (0).
     */
    override fun getItemViewType(position: Int): Int {
        return if (position in 0 until models.size && models[position] is AddressModel) {
            typeAddress
        } else if (position in 0 until models.size && models[position] is EmptyModel) {
            typeEmpty
        } else {
            typeEmpty
        }
    }

    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    /**
     * The casts rely on getItemViewType having chosen the matching holder for the same model.
     * Models of other types are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]

        if (model is EmptyModel) {
            (holder as EmptyHolder).bindView(model)
        }
        else if (model is AddressModel) {
            (holder as AddressHolder).bindView(model,position == positionSelected)
        }
    }

    fun swap(models: List<IModel>,modelSelected: AddressModel? = null) {
        // The list is cast and stored, not copied, so this adapter and the caller share the same
        // list object.
        this.models = models as MutableList<IModel>
        modelSelected?.let {
            positionSelected = getPosition(it)
        }
        notifyDataSetChanged()
    }

    /**
     * Matches by hashCode, not equals, and keeps scanning, so the last match wins. For hashes [7,
     * 9, 7] and a model hashing to 7 the result is 2; with no match the result is -1.
     */
    fun getPosition(model : IModel):Int {
        var index = -1
        var counter = 0
        for (m in models) {
            if (m.hashCode() == model.hashCode()) {
                index = counter
            }
            counter++
        }
        return index
    }
}
