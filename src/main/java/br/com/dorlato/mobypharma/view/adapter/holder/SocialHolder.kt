/*
 * Shows one social or contact entry as an icon button and forwards taps to the adapter's callback.
 * bindView maps the model's icon string to a drawable by comparing it with the string of each
 * EnumSocial.Social value. It then attaches a click listener that passes the bound model back.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.view.adapter.SocialContactAdapter

class SocialHolder(viewItem: View,
                   var onClickItem: SocialContactAdapter.OnClickItem?
) : RecyclerView.ViewHolder(viewItem) {

    lateinit var imageBtn: ImageView
    init {
        imageBtn = viewItem.findViewById(R.id.imageBtn)
    }

    fun bindView(model: SocialModel) {
        val icon = model.icon
        // The checks run in order and the first equal string wins. An icon string matching none of
        // them leaves imageBtn showing whatever it had before, whether from the layout or from an
        // earlier bind of a reused row.
        when {
            icon == EnumSocial.Social.FACEBOOK.string -> imageBtn.setImageResource(R.drawable.ic_facebook)
            icon == EnumSocial.Social.INSTAGRAM.string -> imageBtn.setImageResource(R.drawable.ic_instagram)
            icon == EnumSocial.Social.TWITTER.string -> imageBtn.setImageResource(R.drawable.ic_twitter)
            icon == EnumSocial.Social.GOOGLEPLUS.string -> imageBtn.setImageResource(R.drawable.ic_googleplus)
            icon == EnumSocial.Social.EMAIL.string -> imageBtn.setImageResource(R.drawable.ic_mail)
            icon == EnumSocial.Social.PHONE.string -> imageBtn.setImageResource(R.drawable.ic_phone)
            icon == EnumSocial.Social.INFO.string -> imageBtn.setImageResource(R.drawable.ic_info)
            icon == EnumSocial.Social.WEBSITE.string -> imageBtn.setImageResource(R.drawable.ic_globe)
            icon == EnumSocial.Social.WHATSAPP.string -> imageBtn.setImageResource(R.drawable.ic_whatsapp)
            icon == EnumSocial.Social.YOUTUBE.string -> imageBtn.setImageResource(R.drawable.ic_youtube)
        }


        // Tapping anywhere on the item triggers the callback, not only the image.
        if (onClickItem != null)
            itemView.setOnClickListener {
                onClickItem?.onClick(
                    model
                )
            }
    }
}
