/*
 * Adds a card-payment flow to the online payment screen. Once the parent signals that loading is
 * done, it reshapes each card's installment data, sets up a dialog for picking a card brand, and
 * selects the first card when none is set. The finish button copies the form into objPagamento,
 * validates it, gets a device fingerprint and only then submits; failures clear loading and post
 * an alert.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import br.com.dorlato.app.view.adapter.SelectCreditCardAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.fragment.SelectCreditCardDialogFragment
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONArray
import org.json.JSONObject

open class OrderPaymentOnlineMobypayActivity : OrderPaymentOnlineActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All setup waits for loadInitalComplete because it reads extraObjetoPagamento and
        // objPagamento; the observer runs again on each emission, rebuilding the dialog and
        // listeners.
        loadInitalComplete.observe(this) {
            loadDadosCartao()
            orderViewModel.loading.value = false

            val formaPagamento = extraObjetoPagamento.getJSONObject("FormaPagamento")
            // Runs before cartoes is read, so the card objects handed to the dialog already carry
            // Parcela, since the array is changed in place.
            addParcelaKey(formaPagamento)

            val cartoes = formaPagamento.getJSONArray("Cartoes")

            orderCreditCardDialog =
                SelectCreditCardDialogFragment(cartoes,
                    object : SelectCreditCardAdapter.OnClickItem {
                        override fun onClick(model: JSONObject) {
                            alterarBandeira(model)
                            orderCreditCardDialog.dismiss()
                        }
                    })

            findViewById<LinearLayout>(R.id.layoutBandeira).setOnClickListener {
                orderCreditCardDialog.show(
                    supportFragmentManager,
                    orderCreditCardDialog.tag
                )
            }

            // sem bandeira definida, seleciona o primeiro cartao
            if (objPagamento.optString("CodigoBandeira").lowercase() == "null" ||
                objPagamento.optString("CodigoBandeira") == null ||
                objPagamento.optString("CodigoBandeira") == JSONObject.NULL
            ) alterarBandeira(cartoes[0] as JSONObject)

            findViewById<FrameLayout>(R.id.btnFinalizarPagamento).setOnClickListener {
                // Fields are written on every tap, so a retry overwrites the earlier values.
                objPagamento.put("NumeroCartao", findViewById<TextInputEditText>(R.id.inputCreditCardNumber).text.toString())
                objPagamento.put("CodigoSeguranca", findViewById<TextInputEditText>(R.id.inputCreditCardCV).text.toString())
                objPagamento.put("NomeNoCartao", findViewById<TextInputEditText>(R.id.inputCreditCardName).text.toString())
                // The expiry is month/year from the two spinners, e.g. selections 07 and 2027 give
                // 07/2027.
                objPagamento.put(
                    "DataExpiracao",
                    "${findViewById<Spinner>(R.id.spinnerCreditCardMonth).selectedItem.toString()}/${findViewById<Spinner>(R.id.spinnerCreditCardYear).selectedItem.toString()}"
                )

                // The !! throws if valorTotal is null at tap time.
                objPagamento.put("ValorTotal", orderModel.valorTotal!!.toString())

                val erroValidarPagamento =
                    orderViewModel.validatePaymentCreditCard(objPagamento, javaClass.simpleName)

                // A null or empty message from the validator means the payment passed.
                if (erroValidarPagamento.isNullOrEmpty()) {

                    orderViewModel.loading.value = true
                    // Each tap adds a new observer, and loading stays true until one of the
                    // branches below clears it.
                    orderViewModel.braspagFingerprintRegister()
                        .observe(this) { fingerprintID ->

                            if (!fingerprintID.isNullOrEmpty()) {
                                objPagamento.put("fingerprintID", fingerprintID)

                                orderViewModel.efetuarPagamentoMobypay(objPagamento)
                                    .observe(this) {
                                        if (it == null || !it.success) {
                                            orderViewModel.loading.value = false
                                            // A null response still shows this error, with a null
                                            // mensagem passed as the format argument.
                                            orderViewModel.alertMessage.value =
                                                getString(
                                                    R.string.error_send_payment_online_credit_card,
                                                    it?.mensagem
                                                )
                                        } else {
                                            orderViewModel.loading.value = false
                                            pagamentoFinalizado()
                                        }
                                    }

                            } else {
                                orderViewModel.loading.value = false
                                orderViewModel.alertMessage.value =
                                    getString(R.string.error_standard_request_internet)
                            }
                        }
                } else {
                    orderViewModel.loading.value = false
                    orderViewModel.alertMessage.value = erroValidarPagamento
                }
            }

        }

    }

    /**
     * Turns each card's ValorMinimoParcela entries into a Parcela array of objects with Id from
     * qtdParcelas and Texto copied, e.g. qtdParcelas 3 becomes Id 3. A missing key makes
     * getJSONArray, getInt or getString throw JSONException.
     */
    fun addParcelaKey(formaPagamento: JSONObject) {
        val cartoes = formaPagamento.getJSONArray("Cartoes")

        for (i in 0 until cartoes.length()) {
            val jsonArray = JSONArray()

            val qtdParcela = cartoes.getJSONObject(i).getJSONArray("ValorMinimoParcela")
            for (i in 0 until qtdParcela.length()) {
                val parcela = JSONObject()
                parcela.put("Id", qtdParcela.getJSONObject(i).getInt("qtdParcelas"))
                parcela.put("Texto", qtdParcela.getJSONObject(i).getString("Texto"))

                jsonArray.put(parcela)
            }
            // Here i is the outer card index again, because the inner loop's i is scoped to that
            // loop.
            formaPagamento.getJSONArray("Cartoes").getJSONObject(i).put("Parcela", jsonArray)
        }
    }
}
