/*
 * Binds one row of a store-zone list, which holds either a store or a section header. For a
 * StoreModel it shows the name, two address lines, a radio button, a pin colored by store type and
 * an optional distance; any other IModel is treated as a SubtitleModel header with text and an
 * image. The radio state comes from the store selection saved in UserPrefs. All views are looked
 * up once, during construction, so they are ready before any bind.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.data.model.SubtitleModel
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.adapter.StoreZoneAdapter

class StoreZoneHolder(
    viewItem: View,
    var onClickItem: StoreZoneAdapter.OnClickItem?
) :
    RecyclerView.ViewHolder(viewItem) {

    val userPrefs: UserPrefs = App.userPrefs

    fun bindView(model: IModel, location: Location?) {
        if (model is StoreModel) {
            title.text = model.nome
            address1.text = "${model.endereco}, ${model.numero}"
            address2.text = "${model.bairro} - ${model.cidade}"
            // Checked only when both the apiid and the store type match the saved strings, so the
            // same apiid under another type stays unchecked.
            radioBtn.isChecked =
                model.apiid.toString() == userPrefs.zoneStoreIdSelected && model.idTipoLoja.toString() == userPrefs.zoneStoreTypeSelected

            // Store type 1 gets the accent pin, every other type the primary one
            when (model.idTipoLoja) {
                1 -> pinImage.setColorFilter(App.resources.getColor(R.color.colorAccent))
                else -> pinImage.setColorFilter(App.resources.getColor(R.color.colorPrimary))
            }

            // The distance is shown only when a location is passed in, and it is the model's
            // preformatted string, not computed here; with a null location the label is GONE and
            // takes no space.
            location?.let {
                distanceLabel.visibility = View.VISIBLE
                distanceLabel.text = model.distanciaString
            } ?: run {
                distanceLabel.visibility = View.GONE
            }

            // The listener is set only if a callback exists at bind time, and it reads onClickItem
            // again when tapped, so a later reassignment changes the target.
            onClickItem?.run {
                itemView.setOnClickListener {
                    onClickItem?.onClick(model)
                }
            }
        } else {
            // Throws ClassCastException if the model is neither a StoreModel nor a SubtitleModel.
            model as SubtitleModel
            subtitle.text = model.text
            subtitleImage.setImageDrawable(model.image)
        }
    }

    var title: TextView = viewItem.findViewById(R.id.titleTextView)
    var address1: TextView = viewItem.findViewById(R.id.addressTextView)
    var address2: TextView = viewItem.findViewById(R.id.addressTextView2)
    var radioBtn: RadioButton = viewItem.findViewById(R.id.radioButton2)
    var pinImage: ImageView = viewItem.findViewById(R.id.pinImage)
    var distanceLabel: TextView = viewItem.findViewById(R.id.storeDistance)
    var subtitle: TextView = viewItem.findViewById(R.id.storeTypeLabel)
    var subtitleImage: ImageView = viewItem.findViewById(R.id.storeTypeImg)
}
