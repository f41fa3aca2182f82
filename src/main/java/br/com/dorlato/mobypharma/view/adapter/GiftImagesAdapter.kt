/*
 * Feeds a ViewPager with a single page showing the gift's picture. instantiateItem inflates
 * item_loyalty_gift_image, adds it to the container and fills the image: an empty picture string
 * shows the ic_no_data drawable, otherwise Picasso loads the address and its callback hides the
 * progress bar on either outcome. destroyItem removes the same view that instantiateItem returned,
 * which isViewFromObject relies on by comparing the page view with the key object.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * Adapter para exibir a imagem do brinde
 */
class GiftImagesAdapter(private var gift: LoyaltyGiftModel) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val inflater = LayoutInflater.from(container.context)
        var view = inflater.inflate(R.layout.item_loyalty_gift_image, container, false)
        container.addView(view, 0)

        if (count > 0) {
            val myImage: ImageView = container.findViewById(R.id.giftPicture)
            val progressBar: ProgressBar = container.findViewById(R.id.giftProgressBar)

            if (gift.picture.isEmpty()) {
                myImage.setImageResource(R.drawable.ic_no_data)
                progressBar.visibility = View.GONE
            } else {
                myImage.setImageURI(Uri.parse(gift.picture))
                Picasso.get().load(gift.picture).into(myImage, object : Callback {

                    override fun onSuccess() {
                        progressBar.visibility = View.GONE
                    }

                    // On a failed load the placeholder drawable replaces the image, so the page
                    // never stays on the spinner.
                    override fun onError(e: java.lang.Exception) {
                        myImage.setImageResource(R.drawable.ic_no_data)
                        progressBar.visibility = View.GONE
                    }

                })
            }
        }

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        // Fixed at one page, so the count check in instantiateItem always passes.
        return 1
    }

}
