/*
 * Binds a loyalty gift row with its title, points text and a picture loaded asynchronously with
 * Picasso. The progress view is hidden once loading ends, whether it succeeds or fails.
 * errorLoadImage is the shared fallback, used both when Picasso reports an error and when the
 * model has no picture URL.
 */
package br.com.dorlato.app.view.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.view.adapter.LoyaltyAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import com.rey.material.widget.ProgressView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class LoyaltyHolder(viewItem: View, var onClickItem: LoyaltyAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {
    var labelTitle = viewItem.findViewById<TextView>(R.id.labelTitle)
    var imageView = viewItem.findViewById<ImageView>(R.id.imageView)
    var loadingImage = viewItem.findViewById<ProgressView>(R.id.loading_progress_xml)
    var labelPoints = viewItem.findViewById<TextView>(R.id.labelPoints)


    fun bindView(model: LoyaltyGiftModel, context: Context) {
        labelTitle.text = model.name
        labelPoints.text = context.getString(R.string.label_gift_points_short, model.points)

        // An empty URL skips Picasso and shows the placeholder at once.
        if(model.picture.isNotEmpty()) {
            Picasso.get()
                    .load(model.picture)
                    .into(imageView, object : Callback {
                        override fun onSuccess() {
                            loadingImage.visibility = View.GONE
                        }

                        override fun onError(e: Exception?) {
                            errorLoadImage()
                        }
                    })
        }else {
            errorLoadImage()
        }

        // A listener is installed only when the holder was given a click handler.
        if (onClickItem != null) {
            itemView.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }
    }

    /**
     * Swaps in the no-data drawable and hides the spinner; it is called from the Picasso error
     * callback and directly when there is no URL.
     */
    fun errorLoadImage(){
        imageView.setImageResource(R.drawable.ic_no_data)
        loadingImage.visibility = View.GONE
    }

}
