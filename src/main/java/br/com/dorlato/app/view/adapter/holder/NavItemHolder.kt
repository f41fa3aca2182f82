/*
 * Binds a navigation menu row from a NavItemModel: a label, an optional icon, an optional subtitle
 * and an action button area whose visibility depends on the model or on an override from the
 * caller.
 */
package br.com.dorlato.app.view.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.view.adapter.NavItemAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.NavItemModel

class NavItemHolder(viewItem: View, var onClickItem: NavItemAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {
    var text = viewItem.findViewById<TextView>(R.id.label)
    var subtitle = viewItem.findViewById<TextView>(R.id.labelSubtitle)
    var img = viewItem.findViewById<ImageView>(R.id.img)
    var layoutBtnAction = viewItem.findViewById<RelativeLayout>(R.id.layoutBtnAction)

    fun bindView(model: NavItemModel, forceShowBtnAction: Boolean? = false) {
        this.text.text = model.text

        // A null imgResId leaves the image view as it already is.
        model.imgResId?.let { img.setImageResource(it) }

        // forceShowBtnAction may be null, and only an explicit true forces the button, so null
        // behaves like false.
        if(model.targetActivityForResult != null || forceShowBtnAction == true){
            layoutBtnAction.visibility = View.VISIBLE
        } else {
            layoutBtnAction.visibility = View.GONE
        }


        // Both null and empty subtitles hide the view, so the row shows only its label.
        if(!model.subtitle.isNullOrEmpty()){
            subtitle.visibility = View.VISIBLE
            subtitle.text = model.subtitle
        } else {
            subtitle.visibility = View.GONE
        }

        if (onClickItem != null) {
            itemView.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }
    }

}
