/*
 * Loads the payment forms once the base screen reports that the order was fetched from the API.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle

import androidx.lifecycle.Observer

/**
 * Payment choice for tenants on Braspag: once the order is loaded, the backend's payment forms
 * (getformadepagamento) fill the lists.
 */
class OrderChoosePaymentTypeBraspagActivity : OrderChoosePaymentTypeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.observerGetByApiIDCompleted.observe(this, Observer<Boolean> {
            // The emitted value is ignored, so any completion triggers the load.
            this.loadFormasPagamentoApi(PAYMENT_TYPE_BRASPAG)
        })
    }
}
