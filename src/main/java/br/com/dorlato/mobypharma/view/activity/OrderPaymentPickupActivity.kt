/*
 * Runs the payment screen for an order. It parses the payment extra from the intent, loads the
 * order by its API id through OrderViewModel, shows the total and the order number, and puts a
 * cash, check or card-brand input into pickupTypeView according to the payment code. The Finish
 * button builds a JSON request on top of the base from getObjPagamento and sends it with
 * setFormaPagamento. On success it opens the success screen and returns
 * RESULT_CODE_PAYMENT_SUCCESSFUL to the caller. The loading LiveData drives the progress view
 * around each send, and the order observer detaches after its first value, so the screen is built
 * once.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import br.com.dorlato.app.view.adapter.SelectCreditCardAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.utils.getJSONByDotString
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.view.fragment.OrderCashPaymentFragment
import br.com.dorlato.mobypharma.view.fragment.OrderCheckPaymentFragment
import br.com.dorlato.mobypharma.view.fragment.SelectCreditCardDialogFragment
import java.text.DecimalFormat
import org.json.JSONException
import org.json.JSONObject

class OrderPaymentPickupActivity : BaseActivity() {

    /**
     * Created in onCreate before any observer is attached; the order load, every payment request
     * and the loading flag all go through it.
     */
    lateinit var orderViewModel : OrderViewModel
    /**
     * Parsed from the OBJECT_PAYMENT string extra; it holds the payment code, the API id and, for
     * cards, the brand lists, and every getObjPagamento builder reads it again.
     */
    var extraObjetoPagamento: JSONObject = JSONObject()
    /**
     * Starts as an empty model and is replaced by the order the view model delivers; the cash
     * comparison and the fragments read it from then on.
     */
    var orderModel: OrderModel = OrderModel()
    /**
     * Read from ApiID with optInt, so it is 0 when the key is missing; it is used both to load the
     * order and as PedidoID in the request.
     */
    var apiID: Int = 0
    /**
     * Kept so the order observer can detach itself on its first value.
     */
    var observerGetByApiID: MutableLiveData<OrderModel>? = null
    /**
     * Stays null until a brand is clicked in the card dialog; the card Finish listener sends
     * nothing while it is null.
     */
    var selectedCard: JSONObject? = null

    companion object {

        /**
         * Intent extra key; its value must be a JSON string, since onCreate parses it directly.
         */
        const val OBJECT_PAYMENT = "OBJECT_PAYMENT"

        const val OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO = "FormaPagamento"
        const val OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO = "FormaPagamentoCodigo"
        const val OBJECT_PAYMENT_KEY_API_ID = "ApiID"

        const val CODE_REQUEST_ADDRESS = 1
        /**
         * Passed to setResult in pagamentoFinalizado.
         */
        const val RESULT_CODE_PAYMENT_SUCCESSFUL = 200

        /**
         * These codes are lowercase because the code from the extra is lowercased before it is
         * matched against them.
         */
        const val CASH = "dinheiro"
        const val CHECK = "cheque"
        const val CARD_MACHINE = "maquininha"
        const val DEBIT_CARD = "cartaodebito"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_payment_pickup)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val extra = intent.getStringExtra(OBJECT_PAYMENT)
        // A string that is not valid JSON makes the JSONObject constructor throw JSONException, so
        // the activity cannot start.
        extraObjetoPagamento = JSONObject(extra)
        apiID = extraObjetoPagamento.optInt(OBJECT_PAYMENT_KEY_API_ID)

        orderViewModel =
            ViewModelProviders.of(this, OrderViewModelFactory(application!!)).get(OrderViewModel::class.java).apply {
                // The progress bar and the mask inside viewLoading follow the same flag, so they
                // are shown and hidden together.
                loading.observe(this@OrderPaymentPickupActivity, { loadingObserver ->
                    findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_progress).visibility =
                        if (loadingObserver) View.VISIBLE else View.GONE
                    findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility =
                        if (loadingObserver) View.VISIBLE else View.GONE
                })
            }

        // getByApiID returns a LiveData, which is stored in observerGetByApiID so that the
        // observer below can remove itself.
        observerGetByApiID = orderViewModel.getByApiID(apiID).apply {
            orderViewModel.let {
                this?.observe(this@OrderPaymentPickupActivity, { order ->

                    observerGetByApiID?.removeObservers(this@OrderPaymentPickupActivity)
                    orderModel = order

                    // The total is formatted with the DecimalFormat pattern in format_price and
                    // then inserted into label_order_price.
                    findViewById<TextView>(R.id.textValorTotal).text = getString(
                        R.string.label_order_price, DecimalFormat(resources.getString(R.string.format_price)).format(
                            orderModel.valorTotal
                        )
                    )
                    findViewById<TextView>(R.id.textOrderNumber).text =
                        getString(R.string.label_order_item_number, orderModel.numeroPedido.toString())


                    // Fragments are added only on a fresh start. After recreation the fragment
                    // manager restores the fragment itself, and adding it again would stack a
                    // duplicate in pickupTypeView, so the restored one is looked up and reused.
                        // The code is lowercased before matching, so "Dinheiro" and "DINHEIRO"
                        // both select CASH; a debit card takes the card machine's input. Any other
                        // value falls to the empty branch and leaves the screen with no payment input.
                        when (extraObjetoPagamento.getString(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO).toLowerCase()) {
                            CASH -> {
                                val cashPaymentFragment = supportFragmentManager.findFragmentById(R.id.pickupTypeView) as? OrderCashPaymentFragment
                                    ?: OrderCashPaymentFragment(orderModel)
                                if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
                                    add(R.id.pickupTypeView, cashPaymentFragment)
                                    commit()
                                }
                                // The typed amount must cover the total. With valorTotal 50.0,
                                // typing 60.0 sends TrocoPara 60.0, while typing 40.0 only shows
                                // error_send_payment_pickup_cash. Each click observes a fresh
                                // LiveData from setFormaPagamento.
                                findViewById<FrameLayout>(R.id.btnFinish).setOnClickListener {
                                    val cashValue = cashPaymentFragment.cashValue
                                    if (cashValue >= orderModel.valorTotal!!) {
                                        val jsonPayment = getObjPagamentoCash(cashValue)
                                        orderViewModel.apply {
                                            // loading is set before the request so that the
                                            // progress view appears; both result branches set it
                                            // back to false.
                                            loading.value = true
                                            setFormaPagamento(jsonPayment).observe(this@OrderPaymentPickupActivity, { payment ->
                                                if (payment != null && payment.success)
                                                    this.let {
                                                        it.loading.value = false
                                                        pagamentoFinalizado()
                                                    }
                                                else
                                                    this.let {
                                                        it.loading.value = false
                                                        // The alert text takes the first error of the
                                                        // response as its argument.
                                                        it.alertMessage.value =
                                                            getString(R.string.error_send_payment_pickup, payment?.errors?.first())
                                                    }
                                            })
                                        }
                                    } else {
                                        showMessage(getString(R.string.error_send_payment_pickup_cash))
                                    }
                                }
                            }
                            CHECK -> {
                                // Unlike the cash and card branches, this branch does not look up
                                // a restored fragment: a new check fragment is created each time,
                                // and it is added only on a fresh start.
                                val checkPaymentFragment = OrderCheckPaymentFragment(orderModel)
                                if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
                                    add(R.id.pickupTypeView, checkPaymentFragment)
                                    commit()
                                }
                                findViewById<FrameLayout>(R.id.btnFinish).setOnClickListener {
                                    // The check request needs no input from the fragment; it is
                                    // built only from the extra and apiID.
                                    val jsonPayment = getObjPagamentoCheck()
                                    orderViewModel.apply {
                                        loading.value = true
                                        setFormaPagamento(jsonPayment).observe(this@OrderPaymentPickupActivity, { payment ->
                                            if (payment != null && payment.success) {
                                                this.let {
                                                    it.loading.value = false
                                                    pagamentoFinalizado()
                                                }
                                            } else {
                                                this.let {
                                                    it.loading.value = false
                                                    it.alertMessage.value =
                                                        getString(R.string.error_send_payment_pickup, payment?.errors?.first())
                                                }
                                            }
                                        })
                                    }
                                }
                            }
                            CARD_MACHINE, DEBIT_CARD -> {
                                // The brands list is read from
                                // FormaPagamento.CartaoCredito.Bandeiras of the extra (the card
                                // machine's) or FormaPagamento.Bandeiras (the debit card's). The !!
                                // below throws if both are missing.
                                val arrayBrandCards = extraObjetoPagamento.getJSONByDotString(
                                    "$OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO.CartaoCredito"
                                )?.getJSONArray("Bandeiras") ?: extraObjetoPagamento.getJSONObject(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO).optJSONArray("Bandeiras")

                                // A restored dialog fragment is reused. A new one gets the brand
                                // array, null and true as its constructor arguments.
                                val creditCardDialogFragment = (supportFragmentManager.findFragmentById(R.id.pickupTypeView) as? SelectCreditCardDialogFragment
                                    ?: SelectCreditCardDialogFragment(
                                    arrayBrandCards!!,
                                    null,
                                    true
                                )).apply {
                                    // The click callback is set on both new and restored
                                    // fragments, so after recreation clicks reach this activity
                                    // instance and its selectedCard. selectCard receives the
                                    // clicked item before that item is stored.
                                    onclick = SelectCreditCardAdapter.OnClickItem {
                                        selectCard(it)
                                        selectedCard = it
                                    }
                                }
                                if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
                                    add(R.id.pickupTypeView, creditCardDialogFragment)
                                    commit()
                                }

                                findViewById<FrameLayout>(R.id.btnFinish).setOnClickListener {
                                    // Without a chosen brand, only error_send_payment_pickup_card
                                    // is shown and no request is made.
                                    if (selectedCard != null) {
                                        val jsonPayment = getObjPagamentoCard(selectedCard!!)
                                        orderViewModel.apply {
                                            loading.value = true
                                            setFormaPagamento(jsonPayment).observe(this@OrderPaymentPickupActivity, { payment ->
                                                if (payment != null && payment.success) {
                                                    this.let {
                                                        it.loading.value = false
                                                        pagamentoFinalizado()
                                                    }
                                                } else {
                                                    this.let {
                                                        it.loading.value = false
                                                        it.alertMessage.value =
                                                            getString(R.string.error_send_payment_pickup, payment?.errors?.first())
                                                    }
                                                }
                                            })
                                        }
                                    } else
                                        showMessage(getString(R.string.error_send_payment_pickup_card))
                                }
                            }
                            else -> {}
                        }
                })
            }
        }
    }

    /**
     * Opens the success screen and sets the result before finish, so the calling activity receives
     * RESULT_CODE_PAYMENT_SUCCESSFUL.
     */
    fun pagamentoFinalizado() {
        startActivity(Intent(this, OrderPaymentOnlineSuccessfulActivity::class.java))
        setResult(RESULT_CODE_PAYMENT_SUCCESSFUL)
        finish()
    }

    /**
     * Keeps the base's Codigo 1 and sends the payment code as Forma; Bandeira and TrocoPara stay
     * as empty strings and QuantidadeCheque stays 1.
     */
    fun getObjPagamentoCheck(): JSONObject {

        var jsonObjPagamento = getObjPagamento()

        // getJSONObject returns the nested object held by the base, so the puts below change that
        // object directly.
        val jsonObject = jsonObjPagamento.getJSONObject("FormaDePagamento")
        jsonObject.put("Codigo", 1)
        jsonObject.put("Forma", extraObjetoPagamento.getString(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO))

        jsonObjPagamento.put("FormaDePagamento", jsonObject)

        return jsonObjPagamento
    }

    /**
     * Sets Codigo 0 and copies Bandeira from the clicked brand object; getString throws
     * JSONException if that object has no Bandeira key.
     */
    fun getObjPagamentoCard(cardSelected: JSONObject): JSONObject {

        var jsonObjPagamento = getObjPagamento()

        val jsonObject = jsonObjPagamento.getJSONObject("FormaDePagamento")
        jsonObject.put("Codigo", 0)
        jsonObject.put("Forma", extraObjetoPagamento.getString(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO))
        jsonObject.put("Bandeira", cardSelected.getString("Bandeira"))

        jsonObjPagamento.put("FormaDePagamento", jsonObject)

        return jsonObjPagamento
    }

    /**
     * Example: with apiID 123, the code "Dinheiro" and 60.0 typed, the result is PedidoID 123,
     * EnderecoCobrancaId 0, CanalId 2 and a FormaDePagamento with Codigo 0, Forma "Dinheiro",
     * TrocoPara 60.0, Bandeira "" and QuantidadeCheque 1. Forma keeps the original casing of the
     * extra, not the lowercased value.
     */
    fun getObjPagamentoCash(cashValue: Double): JSONObject {

        var jsonObjPagamento = getObjPagamento()

        val jsonObject = jsonObjPagamento.getJSONObject("FormaDePagamento")
        jsonObject.put("Codigo", 0)
        jsonObject.put("Forma", extraObjetoPagamento.getString(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO))
        jsonObject.put("TrocoPara", cashValue)

        jsonObjPagamento.put("FormaDePagamento", jsonObject)

        return jsonObjPagamento
    }

    /**
     * Builds the shared request: fixed top-level values, apiID as PedidoID, and a FormaDePagamento
     * object that gives every field a default, some of which each builder then overwrites.
     * getString throws JSONException when FormaPagamentoCodigo is missing from the extra, which
     * the annotation declares.
     */
    @Throws(JSONException::class)
    fun getObjPagamento(): JSONObject {

        val jsonObjPagamento = JSONObject()
        val jsonObject = JSONObject()

        jsonObjPagamento.put("PedidoID",apiID)
        jsonObjPagamento.put("EnderecoCobrancaId", 0)
        jsonObjPagamento.put("CanalId", 2)
        // These defaults are what the check request sends unchanged; the cash and card builders
        // replace Codigo and fill TrocoPara or Bandeira.
        jsonObject.put("Codigo", 1)
        jsonObject.put("Forma", extraObjetoPagamento.getString(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO))
        jsonObject.put("Bandeira", "")
        jsonObject.put("TrocoPara", "")
        jsonObject.put("QuantidadeCheque", 1)

        jsonObjPagamento.put("FormaDePagamento", jsonObject)

        return jsonObjPagamento
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow finishes without calling setResult, so the caller gets the default canceled
        // result instead of RESULT_CODE_PAYMENT_SUCCESSFUL.
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> {
                // Any other menu item is left to the base class handling.
                return super.onOptionsItemSelected(item)
            }
        }
    }
}
