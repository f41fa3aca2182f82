/*
 * Shows one loyalty statement entry, received as a serialized Response.Point under EXTRA_GIFT, by
 * reusing the gift-purchase success layout with its congratulation message, value label and image
 * hidden. onCreate reads the entry first and then fills the title, price, voucher code and date,
 * plus a status suffix chosen by voucher_resgatado. The toolbar up arrow closes the screen.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response

class LoyaltyGiftVoucherActivity : BaseActivity() {

    companion object {
        const val EXTRA_GIFT = "EXTRA_GIFT"
    }

    private lateinit var gift: Response.Point

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_bought_success)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Callers must put a Response.Point under EXTRA_GIFT; a missing or differently typed extra
        // makes this cast throw before any view is filled.
        gift = intent.getSerializableExtra(EXTRA_GIFT) as Response.Point

        findViewById<LinearLayout>(R.id.congratsMsg).visibility = View.GONE
        findViewById<TextView>(R.id.labelGiftValue).visibility = View.GONE
        findViewById<ImageView>(R.id.imageGift).visibility = View.GONE

        val labelGiftTitle = findViewById<TextView>(R.id.labelGiftTitle)
        val params = labelGiftTitle.layoutParams as ViewGroup.MarginLayoutParams
        // These margins are raw pixels, not dp, so the visible spacing changes with screen
        // density.
        params.topMargin = 16
        params.bottomMargin = 16
        findViewById<TextView>(R.id.labelGiftTitle).layoutParams = params
        // The amount is always shown as 1, whatever the entry holds.
        findViewById<TextView>(R.id.labelGiftAmount).text = "1"
        findViewById<TextView>(R.id.labelGiftPrice).text = gift.debito.toString()
        findViewById<TextView>(R.id.labelVoucher).text = gift.voucher
        findViewById<TextView>(R.id.labelGiftTitle).text = gift.premio_nome
        // data_pontuacao is parsed with the ISO_SSS pattern and reformatted with DATE_BR, so a
        // date string in any other shape fails here.
        findViewById<TextView>(R.id.labelGiftBoughtDate).text = DateUtil
            .formatDate(
                DateUtil.stringToCalendar(gift.data_pontuacao, DateUtil.Format.ISO_SSS.string),
            DateUtil.Format.DATE_BR.string
        )
        val msg = if(gift.voucher_resgatado) R.string.label_gift_bought else R.string.label_gift_requested
        // The suffix is appended to the title text inflated from the layout; because
        // setContentView inflates fresh views on every creation, the suffix is added only once per
        // instance.
        findViewById<TextView>(R.id.voucherLabelTitle).text =
            StringBuilder()
                .append(findViewById<TextView>(R.id.voucherLabelTitle).text)
                .append(' ')
                .append(getString(msg))
                .toString()

        // Redeemed vouchers need no instructions, so that block is hidden only when
        // voucher_resgatado is true.
        if(gift.voucher_resgatado) {
            findViewById<TextView>(R.id.voucherInstructions).visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow finishes this activity, returning to whichever screen started it.
        if (item?.itemId == android.R.id.home ) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
