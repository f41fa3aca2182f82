/*
 * Drives a paged news feed in a RecyclerView holding news items, a loading row and empty
 * placeholders. add appends a page after first removing the loading row that addLoading put at the
 * end, notifying only the changed range so existing rows stay in place; swap instead replaces the
 * list and redraws everything. getItemViewType maps each model class to a row type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder binds news and empty rows.
 * Share and more-options listeners reach NewsHolder only at creation, so set them before rows
 * appear.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.LoadingModel
import br.com.dorlato.mobypharma.data.model.NewsModel
import br.com.dorlato.mobypharma.view.adapter.holder.LoadingHolder
import br.com.dorlato.mobypharma.view.adapter.holder.NewsHolder

class NewsAdapter : RecyclerView.Adapter<ViewHolder>() {

    interface OnClickItem {
        fun onClick(model: NewsModel)
    }

    // Constant
    private val typeNews = 1
    private val typeLoading = 2
    private val typeEmpty = 3

    // ObjectInstance
    private var models: ArrayList<IModel> = ArrayList()
    private var onClickShare: NewsAdapter.OnClickItem? = null
    private var onClickMore: NewsAdapter.OnClickItem? = null

    /**
     * Adiciona e notifica o loading ao final da lista
     */
    fun addLoading() {
        models.add(LoadingModel())
        this.notifyItemInserted(models.size)
    }

    /**
     * Remove e notifica o último loading da lista
     */
    fun removeLoading() {
        if (!models.isNullOrEmpty()) {
            // Scans the whole list and keeps the last LoadingModel index, so with several loading
            // rows only the last one goes per call, and with none nothing changes.
            var index = 0
            var position = -1
            for (item in models) {
                if (item is LoadingModel) {
                    position = index
                }
                index++
            }
            if (position != -1) {
                models.removeAt(position)
                this.notifyItemRemoved(position)
            }
        }
    }

    /**
     * Adiciona os itens da lista ao final da pagina
     */
    fun add(newsList: List<IModel>) {
        removeLoading()
        if (!this.models.isNullOrEmpty()) {
            this.models.addAll(this.models.size, newsList)
        } else {
            this.models.addAll(newsList)
        }
        // Example: 10 items plus 5 new gives 15, so the insertion is notified starting at 10 for 5
        // items.
        this.notifyItemRangeInserted(this.models.size - newsList.size, newsList.size)
    }

    /**
     * Substitui todos os itens da lista por outra escolhida
     */
    fun swap(models: List<IModel>) {
        // The given list becomes the backing list, so later add and loading calls change the
        // caller's list too.
        this.models = models as ArrayList<IModel>
        this.notifyDataSetChanged()
    }

    /**
     * Define um listener para leitura do clique de compartilhamento
     */
    fun setOnClickShare(onClickItem: OnClickItem) {
        this.onClickShare = onClickItem
    }

    /**
     * Define um listener para leitura do clique em mais opções da notícia
     */
    fun setOnClickMore(onClickItem: OnClickItem) {
        this.onClickMore = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder

        if (viewType == typeLoading) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
            holder = LoadingHolder(view)
        } else if (viewType == typeNews) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false)
            holder = NewsHolder(view, onClickShare, onClickMore)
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
        if (position in 0 until models.size) {
            return when {
                models[position] is LoadingModel -> typeLoading
                models[position] is NewsModel -> typeNews
                else -> typeEmpty
            }
        }
        // Zero matches none of the declared types, so an out-of-range position gets an EmptyHolder
        // from onCreateViewHolder.
        return 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = models[position]
        // Loading rows match no branch here, since LoadingHolder is given no data.
        when (getItemViewType(position)) {
            typeNews -> (holder as NewsHolder).bindView(model as NewsModel)
            typeEmpty -> (holder as EmptyHolder).bindView(model as EmptyModel)
        }
    }

}
