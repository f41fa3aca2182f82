/*
 * Shows one loyalty gift (name, points cost, description, image pager) and lets the user redeem it
 * when their balance covers its cost. The gift and balance come from intent extras, and they
 * decide whether the buy button is live. Tapping it opens a confirmation dialog. Confirming sets
 * the loading overlay, calls buyGift on the view model and observes the result. On success it logs
 * an analytics event and hands the gift and voucher to the success screen; on failure it shows the
 * error message.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.LoyaltyViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.LoyaltyViewModel
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.adapter.GiftImagesAdapter
import me.relex.circleindicator.CircleIndicator

class LoyaltyGiftActivity : BaseActivity() {

    private lateinit var loyaltyViewModel: LoyaltyViewModel
    private lateinit var gift: LoyaltyGiftModel

    private var balance: Int = 0
    /**
     * Drives the loading overlay through the observer in onCreate; only the purchase flow sets it.
     */
    private var loading = MutableLiveData<Boolean>()

    companion object {
        const val EXTRA_GIFT = "EXTRA_GIFT"
        // The key string differs from the constant's name, so callers must pass the constant, not
        // a literal.
        const val EXTRA_BALANCE = "BALANCE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loyalty_gift)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // A null value counts as false, because only an exact true shows the mask and spinner.
        loading.observe(this, androidx.lifecycle.Observer {
            val value = it == true

            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility =
                if (value) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_progress).visibility =
                if (value) View.VISIBLE else View.GONE
        })

        // The extra is required: if it is missing, the cast of null to a non-null type throws.
        gift = intent.getSerializableExtra(EXTRA_GIFT) as LoyaltyGiftModel
        // If no balance is passed it is 0, so any gift that costs points is shown as unaffordable.
        balance = intent.getIntExtra(EXTRA_BALANCE, 0)
        loyaltyViewModel =
            ViewModelProviders.of(this, LoyaltyViewModelFactory(application)).get(LoyaltyViewModel::class.java)

        findViewById<TextView>(R.id.titleLabel).text = gift.name
        findViewById<TextView>(R.id.pointsLabel).text = getString(R.string.label_gift_points, gift.points)
        findViewById<TextView>(R.id.descriptionLabel).text = gift.description

        findViewById<ViewPager>(R.id.imageViewPager).adapter = GiftImagesAdapter(gift)
        findViewById<CircleIndicator>(R.id.imageIndicator).setViewPager(findViewById(R.id.imageViewPager))
        // The button is disabled when the id is empty or the balance is short, for example balance
        // 80 against 100 points; a balance equal to the cost is allowed.
        if (gift.id.isEmpty() || balance < gift.points) {
            findViewById<Button>(R.id.buyBtn).alpha = 0.5f
            findViewById<Button>(R.id.buyBtn).isClickable = false
            findViewById<Button>(R.id.buyBtn).isFocusable = false
        } else {
            findViewById<Button>(R.id.buyBtn).setOnClickListener {
                val message = getString(R.string.label_confirm_loyalty_buy, gift.points)

                confirm(
                    null, message = message, positiveListener = DialogInterface.OnClickListener { _, _ ->
                        loading.value = true
                        // Each confirmation starts a new observation tied to this activity's
                        // lifecycle, and the overlay clears as soon as any result arrives.
                        loyaltyViewModel.buyGift(gift).observe(this, Observer {
                            loading.value = false

                            // Success is judged only by a null or empty errorMsg.
                            if (it.errorMsg.isNullOrEmpty()) {
                                val params = Bundle()
                                params.putString("gift", gift.id)
                                App.firebaseAnalytics.logEvent("purchase", params)

                                Intent(this, LoyaltyGiftBoughtSuccessActivity::class.java).apply {
                                    putExtra(LoyaltyGiftBoughtSuccessActivity.EXTRA_GIFT, gift)
                                    // On success the voucher must be present; a null voucher
                                    // throws here.
                                    putExtra(LoyaltyGiftBoughtSuccessActivity.EXTRA_VOUCHER, it.voucher!!)
                                    startActivity(this)
                                    // Finishing removes this screen, so going back from the
                                    // success screen skips the already bought gift.
                                    finish()
                                }

                            } else {
                                showMessage(it.errorMsg!!)
                            }
                        })
                    })
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The action bar's up arrow closes the screen rather than navigating to a parent.
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        } else {
            return super.onOptionsItemSelected(item)

        }
    }
}
