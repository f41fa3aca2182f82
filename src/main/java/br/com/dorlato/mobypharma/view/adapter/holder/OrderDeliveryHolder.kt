/*
 * Binds one row of a delivery-choice list to one of four kinds of model: an empty placeholder, a
 * locker, a store or a home address. The model's runtime type picks the icon and which text lines
 * are shown. The adapter builds the holder with a click callback and a readonly flag, then calls
 * bindView for each position, passing whether that row is the selected one. Because RecyclerView
 * reuses rows, bindView first resets visibility and sets the radio's checked state on every call.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.LockerModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.view.adapter.OrderDeliveryAdapter

/**
 * When readonly is true, the radio button is always hidden and no click listener is attached by
 * bindView.
 */
class OrderDeliveryHolder(viewItem: View,
                          var onClickItem: OrderDeliveryAdapter.OnClickItem?,
                          var readonly: Boolean = false) : RecyclerView.ViewHolder(viewItem) {
    lateinit var layoutItem: LinearLayout
    lateinit var labelStoreTitle: TextView
    lateinit var labelSubtitleHighlight: TextView
    lateinit var labelSubtitle: TextView
    lateinit var labelDescription1: TextView
    lateinit var labelDescription2: TextView
    lateinit var icon: ImageView
    lateinit var radioButton: RadioButton

    init {
        layoutItem = viewItem.findViewById(R.id.layoutGroup)
        labelStoreTitle = viewItem.findViewById(R.id.labelTitle)
        labelSubtitleHighlight = viewItem.findViewById(R.id.labelSubtitleHighlight)
        labelSubtitle = viewItem.findViewById(R.id.labelSubtitle)
        labelDescription1 = viewItem.findViewById(R.id.labelDescription1)
        labelDescription2 = viewItem.findViewById(R.id.labelDescription2)
        icon = viewItem.findViewById(R.id.img)
        radioButton = viewItem.findViewById(R.id.radioButton)
    }

    /**
     * A model that is none of the three matched types leaves the icon and texts from the row's
     * previous bind.
     */
    fun bindView(model: IModel, selected: Boolean = false) {

        // Reset first because recycled rows keep earlier visibility; only the locker branch shows
        // the subtitles again and only the empty branch hides the descriptions.
        labelSubtitleHighlight.visibility = View.GONE
        labelSubtitle.visibility = View.GONE
        labelDescription1.visibility = View.VISIBLE
        labelDescription2.visibility = View.VISIBLE

        // Kept in a variable because it also decides, after the when, whether the radio button is
        // shown.
        val isEmpty = model is EmptyModel
        when {
            isEmpty -> {
                icon.setImageResource(R.drawable.ic_no_data)
                labelStoreTitle.text = (model as EmptyModel).text
                labelDescription1.visibility=View.GONE
                labelDescription2.visibility=View.GONE

                // This is the only place the radio is hidden for a non-readonly row, because the
                // later visibility branch skips empty models.
                radioButton.visibility = View.GONE
            }
            model is StoreModel -> {
                // Matches only when the runtime class has exactly the simple name LockerModel. A
                // subclass with another name takes the store branch and gets the store icon.
                if (model::class.java.simpleName == LockerModel::class.java.simpleName) {
                    val lockerModel: LockerModel = model as LockerModel
                    icon.setImageResource(R.drawable.ic_locker)

                    if(!lockerModel.subtitleHighlight.isNullOrEmpty()){
                        labelSubtitleHighlight.text = lockerModel.subtitleHighlight
                        labelSubtitleHighlight.visibility=View.VISIBLE
                    }

                    // labelSubtitle is only ever made visible here; it is hidden at the start of
                    // every bind.
                    if(!lockerModel.subtitle.isNullOrEmpty()){
                        labelSubtitle.text = lockerModel.subtitle
                        labelSubtitle.visibility=View.VISIBLE
                    }
                } else {
                    icon.setImageResource(R.drawable.ic_store)
                }
                // Shared by lockers and plain stores, so a locker row shows the same title and
                // address lines as a store.
                labelStoreTitle.text = model.nome
                labelDescription1.text = model.enderecoNumero
                labelDescription2.text = model.cidadeEstado
            }
            model is AddressModel -> {
                icon.setImageResource(R.drawable.ic_home)
                labelStoreTitle.text = model.enderecoNumero
                labelDescription1.text = model.bairroCEP
                labelDescription2.text = model.cidadeEstado
            }
        }

        // Set on every bind so a reused row does not keep the check state of the item it showed
        // before.
        radioButton.isChecked = selected

        if (readonly) {
            radioButton.visibility = View.GONE
        } else if (!isEmpty) { // Se não possuir nenhuma loja/endereco, mantem o Radio Button invisible
            radioButton.visibility = View.VISIBLE

            // The listener is only attached for non-readonly, non-empty rows with a callback. It
            // captures this bind's model, so a tap reports the item currently shown.
            if (onClickItem != null)
                layoutItem.setOnClickListener {
                    onClickItem?.onClick(model)
                }
        }


    }

}
