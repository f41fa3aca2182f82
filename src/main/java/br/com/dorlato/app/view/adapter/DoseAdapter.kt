/*
 * Shows a mixed list of dose rows, subtitle rows, loading rows and empty-state rows in a
 * RecyclerView. getItemViewType maps each model's class to an int type, and onCreateViewHolder
 * turns that type into a holder with its layout. onBindViewHolder then casts the holder back by
 * the model's class, so those two mappings must stay in step. Data arrives only through swap,
 * which replaces the whole list. The listener from setOnClickItem is handed to dose holders when
 * they are created, so it must be set before rows are first built.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.DoseHolder
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.LoadingModel
import br.com.dorlato.mobypharma.data.model.SubtitleModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.adapter.holder.LoadingHolder

class DoseAdapter(private var activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onClickItem: OnClickItem? = null
    /**
     * Empty rows use type 0, which is also the fallback for positions outside the list and for
     * unknown model classes.
     */
    private var typeEmpty = 0
    private var models: MutableList<IModel> = ArrayList()
    private val typeDose = 1
    private val typeSubtitle = 2
    private val typeLoading = 3

    interface OnClickItem {
        fun onClick(model: DoseModel)
    }

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    /**
     * Subtitle rows reuse DoseHolder with their own layout but get a null listener instead of
     * onClickItem.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when {
            viewType == typeDose -> 
                DoseHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_dose, parent, false),
                        onClickItem
                )
            viewType == typeSubtitle -> 
                DoseHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_dose_subtitle, parent, false),
                        null
                )
            viewType == typeLoading ->
                LoadingHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
                )
            else -> 
                EmptyHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
                )
        }

    }

    override fun getItemCount(): Int {
        return models.size
    }

    /**
     * Positions outside the list and model classes not listed here fall back to the empty row type
     * rather than throwing.
     */
    override fun getItemViewType(position: Int): Int {

        if (position >= 0 && position < models.size) {

            models[position].let {
                return when (it) {
                    is DoseModel -> typeDose
                    is SubtitleModel -> typeSubtitle
                    is EmptyModel -> typeEmpty
                    is LoadingModel -> typeLoading
                    else -> {typeEmpty}
                }
            }
        }
        
        return typeEmpty
    }

    /**
     * The id is the model's hashCode widened to Long, so two models with equal hashes share an id.
     */
    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    /**
     * Returns the index of the last model whose hashCode equals the given model's, or -1 when
     * nothing matches or the list is empty. The loop never stops early, so with duplicate hashes
     * the later position wins: hashes [7, 9, 7] and a model hashing to 7 give 2.
     */
    fun getPosition(model: IModel): Int {
        var index = -1

        models.forEachIndexed { i, m ->
            if (m.hashCode() == model.hashCode()) index = i

        }

        return index
    }

    /**
     * LoadingModel and any other class have no branch here, so their holders keep the inflated
     * layout unchanged.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        models[position].let {

            when(it) {
                is DoseModel, is SubtitleModel -> {
                    (holder as DoseHolder).bindView(
                            it,
                            activity.resources,
                            activity.theme,
                            activity.applicationContext
                    )
                }
                
                is EmptyModel -> {
                    (holder as EmptyHolder).bindView(it)
                }

            }
        }
    }

    /**
     * The given list becomes the adapter's list itself, so later edits to it show up on the next
     * bind. Pass false for notifyDataSetChanged when the caller notifies the RecyclerView on its
     * own.
     */
    fun swap(models: List<IModel>, notifyDataSetChanged: Boolean = true) {
        this.models = models as MutableList<IModel>
        if (notifyDataSetChanged) notifyDataSetChanged()
    }

    /**
     * Counts only DoseModel entries whose dataTomada is not null; subtitle, loading and empty rows
     * never count, and an empty list gives 0.
     */
    fun getQtdDosesTomadas(): Int {
        return models.filter { it -> (it is DoseModel) && (it.dataTomada != null) }.count()
    }
}
