/*
 * Shows a RecyclerView list of loyalty point entries, all in the single item_loyalty_summary row
 * layout. Each row is a LoyaltySummaryHolder that receives the click listener when created and the
 * adapter's Context when bound. swap replaces the whole list and redraws it.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response
import br.com.dorlato.mobypharma.view.adapter.holder.LoyaltySummaryHolder

class LoyaltySummaryAdapter(var context: Context) : RecyclerView.Adapter<ViewHolder>() {

    interface OnClickItem {
        fun onClick(model: Response.Point)
    }

    // Constant
    private var typePoint = 0

    // ObjectInstance
    private var onClickItem: OnClickItem? = null
    private var models: MutableList<Response.Point> = ArrayList()

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loyalty_summary, parent, false)
        // Only one row type exists, so viewType is ignored; the listener passed is whatever was
        // set when this holder was created.
        return LoyaltySummaryHolder(view, onClickItem)
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = models[position]
        (holder as LoyaltySummaryHolder).bindView(model, context)
    }

    fun swap(models: List<Response.Point>) {
        this.models = models as MutableList<Response.Point>
        this.notifyDataSetChanged()
    }

}
