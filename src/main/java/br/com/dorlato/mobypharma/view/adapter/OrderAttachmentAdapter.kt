/*
 * Lists order attachments in a RecyclerView, choosing between an attachment row and a no-data row
 * by the model type at each position. swap replaces the whole list and redraws it, getItemViewType
 * picks the layout, and onBindViewHolder passes each model, with the readonly and
 * hideLayoutInError flags, to OrderAttachmentHolder. Click listeners are handed to holders when
 * they are created, so they should be set before rows are first built.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.view.adapter.holder.OrderAttachmentHolder

class OrderAttachmentAdapter(
        var context: Context,
        var readonly: Boolean = false,
        var hideLayoutInError: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val typeOrderAttachment = 1
    private var typeEmpty = 0
    private var models: MutableList<IModel> = ArrayList()
    private var onClickItem: OnClickItem? = null
    private var onClickDelete: OnClickItem? = null

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    fun setOnClickDelete(onClickDelete: OnClickItem) {
        this.onClickDelete = onClickDelete
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeOrderAttachment) {
            // Listeners are read at creation time, so holders made before a later setOnClickItem
            // or setOnClickDelete call keep the earlier value.
            OrderAttachmentHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_order_attachment, parent, false), onClickItem, onClickDelete)
        } else {
            // Rows that are not attachments reuse the same holder class with a no-data layout and
            // no click handlers.
            OrderAttachmentHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_order_attachment_no_data, parent, false), null, null)
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && position < models.size) {
            val model = models[position]
            if (model is OrderAttachmentModel) {
                return typeOrderAttachment
            } else if (model is EmptyModel) {
                return typeEmpty
            }
        }
        return typeEmpty
    }

    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
    ) {
        val model = models[position]
        (holder as OrderAttachmentHolder).bindView(model, context, readonly, hideLayoutInError)
    }

    fun swap(models: List<IModel>) {
        this.models = models as MutableList<IModel>
        notifyDataSetChanged()
    }

    fun getPosition(model: OrderAttachmentModel): Int {
        // Matches by hashCode and keeps scanning, so with duplicates the last match wins: equal
        // hashes at 1 and 3 give 3, and no match gives -1.
        var index = -1
        for ((idx, v) in models.withIndex()) {
            if (v.hashCode() == model.hashCode()) {
                index = idx
            }
        }
        return index
    }

    interface OnClickItem {
        fun onClick(model: OrderAttachmentModel)
    }
}
