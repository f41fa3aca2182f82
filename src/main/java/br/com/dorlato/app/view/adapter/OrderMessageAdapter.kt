/*
 * Shows the messages of an order in two layouts chosen by sender channel, plus a placeholder
 * layout for placeholder and unknown models. Both message layouts use the same holder class and
 * the same click listener, which is read when each holder is created. swap replaces the list and
 * redraws every row.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.app.view.adapter.holder.OrderMessageHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity

class OrderMessageAdapter(private var activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onClickItem: OnClickItem? = null
    private var typeEmpty = 0
    private var models: MutableList<IModel> = ArrayList()
    /**
     * Types 1 and 2 pick the two message layouts, and both are bound by the same holder class.
     */
    private val typeOrderMessageMobypharma = 1
    private val typeOrderMessageUser = 2

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View
        val holder: RecyclerView.ViewHolder

        // Type 1 and type 2 differ only in the inflated layout; any other type, including 0, gets
        // the placeholder.
        if (viewType == typeOrderMessageMobypharma) {
            val layoutInflater = LayoutInflater.from(parent.context)
            v = layoutInflater.inflate(R.layout.item_order_message_mobypharma, parent, false)
            val onClickItem = onClickItem
            holder = OrderMessageHolder(v, onClickItem)
        } else if (viewType == typeOrderMessageUser) {
            val layoutInflater = LayoutInflater.from(parent.context)
            v = layoutInflater.inflate(R.layout.item_order_message_user, parent, false)
            val onClickItem = onClickItem
            holder = OrderMessageHolder(v, onClickItem)
        } else {
            val layoutInflater = LayoutInflater.from(parent.context)
            v = layoutInflater.inflate(R.layout.item_empty, parent, false)
            holder = EmptyHolder(v)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return models.size
    }

    /**
     * Out-of-range positions return type 0 before the list is read.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < 0 || position >= models.size) {
            return typeEmpty
        }
        return when (models[position]) {
            is OrderMessageModel -> {
                val model = models[position] as OrderMessageModel
                // Only canalId 1 maps to type 1; for example, canalId 2 and a null canalId both
                // map to type 2, the user layout.
                if (model.canalId == null || model.canalId != 1) {
                    typeOrderMessageUser
                } else {
                    typeOrderMessageMobypharma
                }
            }
            is EmptyModel -> typeEmpty
            else -> typeEmpty
        }
    }

    /**
     * The id is the model's hashCode widened to Long.
     */
    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    /**
     * Unknown models end up with a placeholder holder and are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]
        if (model is EmptyModel) {
            val emptyHolder = holder as EmptyHolder
            emptyHolder.bindView(model)
            return
        }
        if (model is OrderMessageModel) {
            val orderMessageHolder = holder as OrderMessageHolder
            // Holders receive the application context, not the activity.
            orderMessageHolder.bindView(model, activity.applicationContext)
            return
        }
    }

    fun swap(models: List<IModel>) {
        // The caller's list is kept as is, not copied, and every row is redrawn.
        this.models = models as MutableList<IModel>
        notifyDataSetChanged()
    }

    interface OnClickItem {

        fun onClick(model: OrderMessageModel)

    }
}
