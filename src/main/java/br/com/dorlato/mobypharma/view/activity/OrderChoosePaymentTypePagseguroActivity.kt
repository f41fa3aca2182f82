/*
 * Chains three asynchronous steps after the order has loaded. First a PagSeguro session is opened,
 * then the session's payment methods are fetched for the order total, and then the lists are
 * filled. Any failure along the way goes to errorLoadFormasPagamento, and the chain stops.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import org.json.JSONObject

/**
 * Payment choice for tenants on PagSeguro: once the order is loaded, a PagSeguro session is
 * opened and its payment methods for the order total fill the online list; the pay-on-pickup
 * list still comes from the backend's payment forms.
 */
class OrderChoosePaymentTypePagseguroActivity : OrderChoosePaymentTypeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This waits for the order's load, because the payment-method query below needs the
        // order's valorTotal.
        this.observerGetByApiIDCompleted.observe(this, Observer<Boolean> {
            this.settingsViewModel.getPagSeguroSessionID().observe(this, Observer<Response.PagSeguroSessionID?> { session ->
                if (session == null || !session.success) {
                    this.errorLoadFormasPagamento(session?.errors?.firstOrNull())
                    return@Observer
                }
                // The session is kept on the screen so that later steps of the payment can reuse
                // it.
                this.pagSeguroSessionID = session
                // The order total must be set by now. A null total throws here.
                this.orderViewModel.getFormaPagamentoPagseguro(session.sessionID, session.production, this.orderModel.valorTotal!!)
                    .observe(this, Observer<JSONObject> { formas ->
                        if (formas == null) {
                            this.errorLoadFormasPagamento(null)
                        } else {
                            this.formasPagamentoPagseguro = formas
                            this.loadFormasPagamentoApi(PAYMENT_TYPE_PAGSEGURO)
                        }
                    })
            })
        })
    }
}
