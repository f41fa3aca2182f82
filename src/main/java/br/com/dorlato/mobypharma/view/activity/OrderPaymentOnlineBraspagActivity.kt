/*
 * Adapts the inherited online payment screen to the payment method code in extraObjetoPagamento
 * once the base class signals through loadInitalComplete. A "Boleto" method hides the card inputs
 * and the finalize button. A "CartaoCredito" method loads card data, hides the boleto button,
 * wires a brand picker dialog and picks a default brand. The finalize button copies the card
 * inputs into the shared objPagamento, validates them through orderViewModel and then submits
 * them. The loading flag and alertMessage are driven from the outcome of each step.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.lifecycle.Observer

import br.com.dorlato.app.view.adapter.SelectCreditCardAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.fragment.SelectCreditCardDialogFragment

import com.google.android.material.textfield.TextInputEditText

import org.json.JSONObject

import java.util.Locale

class OrderPaymentOnlineBraspagActivity : OrderPaymentOnlineActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs each time loadInitalComplete emits, so the views are switched only after the base
        // class has loaded its data.
        loadInitalComplete.observe(this, Observer {

            // JSONObject.get throws if the key is absent; a code matching neither branch changes
            // no views and only clears loading.
            when (extraObjetoPagamento.get("FormaPagamentoCodigo")) {

                "Boleto" -> {
                    findViewById<LinearLayout>(R.id.layoutCreditCardNumber).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutCreditCardFields).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutParcelamento).visibility = View.GONE
                    findViewById<CheckBox>(R.id.checkboxSavePayment).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutInfoPaymentBrasil).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.btnFinalizarPagamento).visibility = View.GONE
                }
                "CartaoCredito" -> {

                    loadDadosCartao()
                    findViewById<FrameLayout>(R.id.btnGerarBoleto).visibility = View.GONE

                    // The dialog lists the "Bandeiras" array; picking an entry applies that brand
                    // through alterarBandeira and closes the dialog.
                    orderCreditCardDialog = SelectCreditCardDialogFragment(extraObjetoPagamento.getJSONObject("FormaPagamento")
                        .getJSONArray("Bandeiras"), object :SelectCreditCardAdapter.OnClickItem{
                        override fun onClick(model: JSONObject) {

                            alterarBandeira(model)
                            orderCreditCardDialog.dismiss()

                        }

                    })

                    findViewById<LinearLayout>(R.id.layoutBandeira).setOnClickListener {


                        orderCreditCardDialog.show(supportFragmentManager, orderCreditCardDialog.tag)

                    }

                    // No card brand chosen yet: fall back to the first available one
                    if (objPagamento.optString("CodigoBandeira").lowercase(Locale.getDefault()) == "null"
                        || objPagamento.optString("CodigoBandeira") == null
                        || objPagamento.optString("CodigoBandeira") == JSONObject.NULL
                    ) {

                        // get(0) throws on an empty brand array, and the cast requires the first
                        // entry to be a JSON object.
                        val bandeira = extraObjetoPagamento.getJSONObject("FormaPagamento").getJSONArray(
                            "Bandeiras"
                        ).get(0)

                        alterarBandeira(bandeira as JSONObject)

                    }
                }
            }

            // Reached after either branch, so the loading indicator is cleared whichever method
            // applies.
            orderViewModel.loading.value = false

        })

        findViewById<FrameLayout>(R.id.btnGerarBoleto).setOnClickListener {

            gerarBoleto()

        }

        findViewById<FrameLayout>(R.id.btnFinalizarPagamento).setOnClickListener {

            // String templates turn a null text into the literal "null" rather than an empty
            // string.
            objPagamento.put("NumeroCartao",  "${findViewById<TextInputEditText>(R.id.inputCreditCardNumber).text}")
            objPagamento.put("CodigoSeguranca",  "${findViewById<TextInputEditText>(R.id.inputCreditCardCV).text}")
            objPagamento.put("NomeNoCartao",  "${findViewById<TextInputEditText>(R.id.inputCreditCardName).text}")
            // Joins the two spinner selections, for example "05" and "2027" become "05/2027".
            objPagamento.put("DataExpiracao",  findViewById<Spinner>(R.id.spinnerCreditCardMonth).selectedItem.toString() + "/" + findViewById<Spinner>(R.id.spinnerCreditCardYear).selectedItem.toString())
            // Requires orderModel.valorTotal to be set; the !! operator throws otherwise.
            objPagamento.put("ValorTotal",  orderModel.valorTotal!!.toString())

            // A null or empty result means the card data passed validation; any other value is the
            // message to show.
            val msgValidation =  orderViewModel.validatePaymentCreditCard(objPagamento, this@OrderPaymentOnlineBraspagActivity.javaClass.simpleName)

            if (msgValidation.isNullOrEmpty()) {

                orderViewModel.loading.value = true

                // Registers a new observer on every click, each tied to this activity's lifecycle.
                orderViewModel.efetuarPagamento(objPagamento).observe(this@OrderPaymentOnlineBraspagActivity, Observer {

                    if (it != null && it.success) {

                        orderViewModel.loading.value = false

                        pagamentoFinalizado()

                    } else {

                        orderViewModel.loading.value = false

                        // Only the first server error goes into the message; with no errors the
                        // format argument is null.
                        orderViewModel.alertMessage.value = getString(R.string.error_send_payment_online_credit_card, it?.errors?.firstOrNull())

                    }

                })

            } else {

                orderViewModel.loading.value = false

                orderViewModel.alertMessage.value = msgValidation

            }

        }

    }


}
