/*
 * Shows the confirmation screen after an order is sent for billet payment. It looks up the order's
 * payment data by id and fills in the greeting, the sent notice, the thanks text and the barcode.
 * The view model's loading flag controls visibility. It starts as true, which shows the progress
 * indicator and hides the content. The payment-data observer sets it to false once the texts are
 * filled, and the content then appears after a short delay.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.utils.fromHtml
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import kotlinx.android.synthetic.main.activity_order_billet_send_successful.*

class OrderBilletSendSuccessfulActivity : BaseActivity() {

    companion object {
        const val EXTRA_ID = "EXTRA_ID"
    }

    lateinit var orderViewModel: OrderViewModel
    var observerGetDB: MutableLiveData<OrderDadosPagamentoModel>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_billet_send_successful)

        // If the extra is missing, orderId falls back to 0, and that value is passed to the lookup
        // unchanged.
        val orderId = intent.getLongExtra(EXTRA_ID, 0)
        val userPrefs = UserPrefs(applicationContext)

        orderViewModel = ViewModelProviders.of(
            this,
            OrderViewModelFactory(application)
        ).get(OrderViewModel::class.java)
        // This is set before observing so the first value delivered is true and the progress
        // indicator shows from the start.
        orderViewModel.loading.value = true

        scrollView.visibility = View.GONE
        btnOK.visibility = View.GONE

        orderViewModel.loading.observe(this, Observer {
            if (!it) {
                // Content is shown shortly after loading finishes
                Handler().postDelayed({
                    findViewById<NestedScrollView>(R.id.scrollView).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btnOK).visibility = View.VISIBLE
                }, 150L)
            }
            viewLoading.findViewById<View>(R.id.viewLoading_progress).visibility =
                if (it) View.VISIBLE else View.GONE
        })

        observerGetDB = orderViewModel.getDadosPagamentoDB(orderId)
        // The observer removes this activity's observers from the payment data on its first
        // delivery, so the texts are filled only once.
        observerGetDB?.observe(this, Observer
        { dadosPagamento ->

            observerGetDB?.removeObservers(this)

            text_hello.text = getString(
                R.string.label_order_received_hello,
                userPrefs.name
            ).fromHtml()
            text_billet_send.text =
                getString(R.string.label_order_boleto_send_successful)
                    .fromHtml()
            text_thanks.text =
                getString(R.string.label_order_received_thanks, BuildConfig.storeName)
                    .fromHtml()

            // If either the payment data or its barcode is null, the barcode view is hidden
            // instead of filled.
            dadosPagamento?.barCodeNumber?.let {
                text_barcode_number.text = it
            } ?: run {
                text_barcode_number.visibility = View.GONE
            }

            // A GONE view receives no taps, so copying only happens when a barcode was shown.
            text_barcode_number.setOnClickListener {
                copyFromClipboard(text_barcode_number.text.toString())
            }

            // Setting this to false triggers the loading observer, which hides the progress
            // indicator and reveals the content after 150 ms.
            orderViewModel.loading.value = false
        })


        btnOK.setOnClickListener {
            finish()
        }
    }
}
