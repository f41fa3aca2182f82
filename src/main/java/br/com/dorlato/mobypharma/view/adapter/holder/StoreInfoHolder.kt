/*
 * Shows one store-information entry held in a JSONObject. The "type" field picks an icon and the
 * "value" field is rendered as HTML into the label. Taps on the row hand the same JSONObject back
 * to the adapter's callback.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.view.adapter.StoreContactAdapter

import org.json.JSONObject

class StoreInfoHolder(viewItem: View,
                      var onClickItem: StoreContactAdapter.OnClickItem?,
) : RecyclerView.ViewHolder(viewItem) {
    lateinit var label: TextView
    lateinit var image: ImageView
    lateinit var descLabel: TextView

    init {
        label = viewItem.findViewById(R.id.label)
        image = viewItem.findViewById(R.id.image)
        descLabel = viewItem.findViewById(R.id.descLabel)
    }

    /**
     * The JSONObject needs both "type" and "value" keys, because getString throws JSONException
     * when a key is missing.
     */
    fun bindView(model: JSONObject) {
        // This holder never shows descLabel. It is hidden on every bind.
        descLabel.visibility = View.GONE

        val type = model.getString("type")
        // Only the email and info types set an image. Any other type keeps the image the row
        // already had.
        when {
            type == EnumSocial.Social.EMAIL.string -> image.setImageResource(R.drawable.ic_mail)
            type == EnumSocial.Social.INFO.string -> image.setImageResource(R.drawable.ic_info)
        }


        // The two-argument fromHtml exists from API 24 (N) onward, so older devices use the
        // single-argument overload.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            label.text = Html.fromHtml(model.getString("value"), Html.FROM_HTML_MODE_COMPACT)
        }else{
            label.text = Html.fromHtml(model.getString("value"))
        }

        if (onClickItem != null)
            itemView.setOnClickListener {
                onClickItem?.onClick(
                    model
                )
            }
    }
}
