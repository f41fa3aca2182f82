/*
 * Shows a receipt after a loyalty gift is redeemed, using the gift and voucher extras that
 * LoyaltyGiftActivity sends. Quantity, points, title, today's date, the gift image and the voucher
 * code fill fixed labels. The image falls back to a placeholder when the gift has no picture or
 * Picasso fails to load it.
 */
package br.com.dorlato.mobypharma.view.activity

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.lang.Exception

class LoyaltyGiftBoughtSuccessActivity : BaseActivity() {

    private lateinit var gift: LoyaltyGiftModel
    private lateinit var voucher: String

    companion object {
        const val EXTRA_GIFT = "EXTRA_GIFT"
        const val EXTRA_VOUCHER = "EXTRA_VOUCHER"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_bought_success)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        gift = intent.getSerializableExtra(EXTRA_GIFT) as LoyaltyGiftModel
        // The voucher becomes the code shown in labelVoucher at the end of onCreate.
        voucher = intent.getStringExtra(EXTRA_VOUCHER)

        // Quantity is always 1, since one redemption buys a single gift.
        findViewById<TextView>(R.id.labelGiftAmount).text = "1"
        findViewById<TextView>(R.id.labelGiftPrice).text = gift.points.toString()
        findViewById<TextView>(R.id.labelGiftTitle).text = gift.name
        findViewById<TextView>(R.id.labelGiftValue).text = getString(R.string.label_gift_points, gift.points)
        // The date is the device's current date when the screen opens, formatted like 05/03/2024.
        findViewById<TextView>(R.id.labelGiftBoughtDate).text = DateUtil.formatDate(DateUtil.dateNow(), "dd/MM/yyyy")

        if (gift.picture.isEmpty()) {
            findViewById<ImageView>(R.id.imageGift).setImageResource(R.drawable.ic_no_data)
        } else {
            // The image URI is set first, and Picasso then loads the same address into the view.
            findViewById<ImageView>(R.id.imageGift).setImageURI(Uri.parse(gift.picture))
            Picasso.get().load(gift.picture).into(findViewById<ImageView>(R.id.imageGift), object : Callback {
                // Nothing is needed here because Picasso has already placed the image.
                override fun onSuccess() {

                }

                override fun onError(e: Exception?) {
                    // A failed load swaps in the same placeholder used for an empty picture.
                    findViewById<ImageView>(R.id.imageGift).setImageResource(R.drawable.ic_no_data)
                }
            })
        }

        findViewById<TextView>(R.id.labelVoucher).text = voucher
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        } else {
            return super.onOptionsItemSelected(item)

        }
    }
}
