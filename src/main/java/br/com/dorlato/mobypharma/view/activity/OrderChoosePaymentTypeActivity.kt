/*
 * An open Activity that loads an order by the API id in its intent, then lists the payment methods
 * allowed for it in two lists: pay now online, and pay on delivery or pickup. onCreate fetches the
 * order through orderViewModel, stores it in orderModel and sets observerGetByApiIDCompleted to
 * true. loadFormasPagamentoApi reads orderModel's delivery type and tipoLiberacaoPagamento to pick
 * JSON sections, and getListNavItemModel turns each allowed method into a list item whose action
 * opens a payment activity. The class itself never calls loadFormasPagamentoApi, and that method
 * only gives meaningful results once orderModel has been loaded. A result of 200 from any payment
 * screen is passed back and this screen closes.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.dorlato.app.view.adapter.NavItemAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.factory.SettingsViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.utils.getJSONByDotString
import br.com.dorlato.mobypharma.core.utils.getStringByDotString
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.core.viewmodel.SettingsViewModel
import br.com.dorlato.mobypharma.data.model.NavItemModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import kotlinx.android.synthetic.main.activity_choose_payment_type.*

import org.json.JSONObject

/**
 * Fields are protected and the class is open, so subclasses share this state.
 * formasPagamentoPagseguro and pagSeguroSessionID are read here but never assigned, so they stay
 * null unless set outside this class.
 */
open class OrderChoosePaymentTypeActivity : BaseActivity() {

    companion object {
        /**
         * Intent key for the order's API id; onCreate reads it with a default of 0 when absent.
         */
        const val EXTRA_API_ID = "EXTRA_API_ID"
        /**
         * Online codes are B and P; the pickup codes BP and PP are derived from them in
         * loadFormasPagamentoApi, and both pickup codes open OrderPaymentPickupActivity.
         */
        const val PAYMENT_TYPE_BRASPAG = "B"
        const val PAYMENT_TYPE_PAGSEGURO = "P"
        const val PAYMENT_TYPE_BRASPAG_PICKUP = "BP"
        const val PAYMENT_TYPE_PAGSEGURO_PICKUP = "PP"
    }

    /**
     * Defaults to 0 until onCreate reads the intent extra, and it is also what getByApiID and
     * getFormaPagamento receive.
     */
    protected var apiID: Int = 0
    /**
     * Supplies the "paymentMethods" object when paymentType is not B, and is serialized whole into
     * the PagSeguro payment intent.
     */
    protected var formasPagamentoPagseguro: JSONObject? = null
    protected lateinit var navItemAdapterPagamentoOnline: NavItemAdapter
    protected lateinit var navItemAdapterPagamentoRetirada: NavItemAdapter
    protected lateinit var orderViewModel: OrderViewModel
    protected lateinit var settingsViewModel: SettingsViewModel
    /**
     * Its fields become the EXTRA_SESSION_ID, installment, production and URL extras; while it is
     * null all of those extras are null.
     */
    protected var pagSeguroSessionID: Response.PagSeguroSessionID? = null
    /**
     * Kept as a field so the observer can unregister itself from this same LiveData after the
     * first order arrives.
     */
    protected var observerGetByApiID: MutableLiveData<OrderModel>? = null
    /**
     * Becomes true once orderModel holds the loaded order, which marks when loadFormasPagamentoApi
     * can read it.
     */
    protected var observerGetByApiIDCompleted: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Starts as an empty OrderModel; until replaced, the branches on tipoRetiradaPedido and
     * tipoLiberacaoPagamento see its default values.
     */
    protected var orderModel: OrderModel = OrderModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_payment_type)
        // Throws if the theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // organiza os dados
        this.apiID = this.intent.getIntExtra(EXTRA_API_ID, 0)
        // Both view models come from factories built with the application, and the provider scopes
        // them to this activity.
        this.orderViewModel = ViewModelProviders.of(this, OrderViewModelFactory(application)).get(OrderViewModel::class.java)
        this.settingsViewModel = ViewModelProviders.of(this, SettingsViewModelFactory(application)).get(SettingsViewModel::class.java)

        // inicia as listas
        this.navItemAdapterPagamentoOnline = NavItemAdapter(true)
        this.listViewPagamentoOnline!!.adapter = this.navItemAdapterPagamentoOnline
        this.listViewPagamentoOnline!!.layoutManager = LinearLayoutManager(applicationContext)
        this.listViewPagamentoOnline!!.setHasFixedSize(false)
        // Only items with an action react to taps; getListNavItemModel sets that action to start
        // the matching payment activity.
        this.navItemAdapterPagamentoOnline.setOnClickItem(object: NavItemAdapter.OnClickItem {
            override fun onClick(model: NavItemModel) {
                if (model.action != null) {
                    model.executeAction()
                }
            }
        })

        this.navItemAdapterPagamentoRetirada = NavItemAdapter(true)
        this.listViewPagamentoRetirada!!.adapter = this.navItemAdapterPagamentoRetirada
        this.listViewPagamentoRetirada!!.layoutManager = LinearLayoutManager(applicationContext)
        this.listViewPagamentoRetirada!!.setHasFixedSize(false)
        this.navItemAdapterPagamentoRetirada.setOnClickItem(object: NavItemAdapter.OnClickItem {
            override fun onClick(model: NavItemModel) {
                if (model.action != null) {
                    model.executeAction()
                }
            }
        })

        // observa o carregamento e carrega o pedido
        this.orderViewModel.loading.value = true
        this.orderViewModel.loading.observe(this, Observer<Boolean> {
            this.scrollView!!.visibility = if (it) View.GONE else View.VISIBLE
            this.viewLoading!!.findViewById<View>(R.id.viewLoading_progress).visibility = if (it) View.VISIBLE else View.GONE
        })
        this.orderViewModel.alertMessage.observe(this, Observer<String> {
            this.showMessage(it)
        })
        // The returned LiveData is observed with this lifecycle, so delivery stops when the
        // activity is destroyed.
        this.observerGetByApiID = this.orderViewModel.getByApiID(this.apiID)
        this.observerGetByApiID?.observe(this, Observer<OrderModel> {
            // Removing the observer on the first value means later emissions neither replace
            // orderModel nor set the completion flag again.
            this.observerGetByApiID?.removeObservers(this)
            this.orderModel = it
            this.observerGetByApiIDCompleted.value = true
        })
    }

    /**
     * Evendo eculta clique no menu
     * @param item MenuItem
     * @return Boolean
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the toolbar's up button is handled, by behaving like back; every other item goes to
        // the superclass.
        if (item != null) {
            when (item.itemId) {
                android.R.id.home -> {
                    this.onBackPressed()
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Carrege as formas de pagamento
     * @param paymentType String
     */
    protected fun loadFormasPagamentoApi(paymentType: String = PAYMENT_TYPE_BRASPAG) {
        // Each call registers a further observer on the returned LiveData, tied to this activity's
        // lifecycle.
        this.orderViewModel.getFormaPagamento(this.apiID).observe(this, object: Observer<JSONObject> {
            override fun onChanged(`object`: JSONObject?) {
                if (`object` != null) {
                    try {
                        var formasPagamento = `object` as JSONObject
                        // The response may arrive wrapped in a "FormasDePagamento" object or
                        // already unwrapped; both shapes are accepted, and the dotted paths below
                        // are read from the unwrapped object.
                        if (formasPagamento.has("FormasDePagamento")) {
                            formasPagamento = formasPagamento.getJSONObject("FormasDePagamento")
                        }

                        var formasPagamentoOnline: JSONObject? = null
                        var formasPagamentoEntregaRetirada: JSONObject? = null
                        // A store pickup reads the "Retirada" section and labels the second list
                        // for pickup; any other delivery type reads "Entrega" with the delivery
                        // label.
                        if (this@OrderChoosePaymentTypeActivity.orderModel.tipoRetiradaPedido == EnumOrderUtil.OrderDeliveryType.store.getOrderDeliveryType()) {
                            this@OrderChoosePaymentTypeActivity.textPagamentoRetirada!!.text = this@OrderChoosePaymentTypeActivity.getString(R.string.label_order_payment_type_retirada)
                            // tipoLiberacaoPagamento 1 fills only the online list, 2 only the
                            // pickup list and 3 both. Any other value, such as 0, leaves both
                            // null, so both lists stay empty and the error dialog closes the
                            // screen.
                            if (this@OrderChoosePaymentTypeActivity.orderModel.tipoLiberacaoPagamento == 1
                                || this@OrderChoosePaymentTypeActivity.orderModel.tipoLiberacaoPagamento == 3) {
                                // With paymentType B this reads "Retirada.PagarAgora" from the
                                // server response; otherwise it reads "paymentMethods" from
                                // formasPagamentoPagseguro, or null when that field is unset.
                                formasPagamentoOnline =
                                    if (paymentType == PAYMENT_TYPE_BRASPAG)
                                        formasPagamento.getJSONByDotString("Retirada.PagarAgora")
                                    else
                                        if (this@OrderChoosePaymentTypeActivity.formasPagamentoPagseguro != null)
                                            this@OrderChoosePaymentTypeActivity.formasPagamentoPagseguro!!.getJSONByDotString("paymentMethods")
                                        else
                                            null
                            }
                            if (this@OrderChoosePaymentTypeActivity.orderModel.tipoLiberacaoPagamento == 2
                                || this@OrderChoosePaymentTypeActivity.orderModel.tipoLiberacaoPagamento == 3) {
                                formasPagamentoEntregaRetirada = formasPagamento.getJSONByDotString("Retirada.PagarRetirada")
                            }
                        } else {
                            // Mirrors the pickup branch with the "Entrega" prefix, e.g.
                            // "Entrega.PagarAgora" and "Entrega.PagarRetirada".
                            this@OrderChoosePaymentTypeActivity.textPagamentoRetirada!!.text = this@OrderChoosePaymentTypeActivity.getString(R.string.label_order_payment_type_entrega)
                            if (this@OrderChoosePaymentTypeActivity.orderModel.tipoLiberacaoPagamento == 1
                                || this@OrderChoosePaymentTypeActivity.orderModel.tipoLiberacaoPagamento == 3) {
                                formasPagamentoOnline =
                                    if (paymentType == PAYMENT_TYPE_BRASPAG)
                                        formasPagamento.getJSONByDotString("Entrega.PagarAgora")
                                    else
                                        if (this@OrderChoosePaymentTypeActivity.formasPagamentoPagseguro != null)
                                            this@OrderChoosePaymentTypeActivity.formasPagamentoPagseguro!!.getJSONByDotString("paymentMethods")
                                        else
                                            null
                            }
                            if (this@OrderChoosePaymentTypeActivity.orderModel.tipoLiberacaoPagamento == 2
                                || this@OrderChoosePaymentTypeActivity.orderModel.tipoLiberacaoPagamento == 3) {
                                formasPagamentoEntregaRetirada = formasPagamento.getJSONByDotString("Entrega.PagarRetirada")
                            }
                        }

                        // Both lists start empty, so the check below also works when a section is
                        // absent. The adapters are swapped only when a section exists, otherwise
                        // they keep whatever they showed before.
                        var listNavItemModelPagamentoOnline = ArrayList<NavItemModel>()
                        var listNavItemModelPagamentoRetirada = ArrayList<NavItemModel>()
                        if (formasPagamentoOnline != null) {
                            listNavItemModelPagamentoOnline = getListNavItemModel(formasPagamentoOnline, paymentType, true)
                            this@OrderChoosePaymentTypeActivity.navItemAdapterPagamentoOnline.swap(listNavItemModelPagamentoOnline)
                        }
                        if (formasPagamentoEntregaRetirada != null) {
                            listNavItemModelPagamentoRetirada = getListNavItemModel(
                                formasPagamentoEntregaRetirada,
                                if (paymentType == PAYMENT_TYPE_PAGSEGURO) PAYMENT_TYPE_PAGSEGURO_PICKUP else PAYMENT_TYPE_BRASPAG_PICKUP,
                                false
                            )
                            this@OrderChoosePaymentTypeActivity.navItemAdapterPagamentoRetirada.swap(listNavItemModelPagamentoRetirada)
                        }
                        // With nothing to offer, the error path runs and the activity closes;
                        // otherwise only the non-empty sections are shown.
                        if (listNavItemModelPagamentoOnline.isEmpty() && listNavItemModelPagamentoRetirada.isEmpty()) {
                            this@OrderChoosePaymentTypeActivity.errorLoadFormasPagamento(null)
                        } else {
                            this@OrderChoosePaymentTypeActivity.layoutPagamentoOnline!!.visibility = if (listNavItemModelPagamentoOnline.isEmpty()) View.GONE else View.VISIBLE
                            this@OrderChoosePaymentTypeActivity.layoutPagamentoRetirada!!.visibility = if (listNavItemModelPagamentoRetirada.isEmpty()) View.GONE else View.VISIBLE
                        }

                        // Reached only on success; the loading observer then hides the progress
                        // and shows the scroll view.
                        this@OrderChoosePaymentTypeActivity.orderViewModel.loading.value = false
                    } catch(e: Exception) {
                        // JSON lookups that throw, such as getJSONObject on a missing key, end
                        // here with their message logged.
                        this@OrderChoosePaymentTypeActivity.errorLoadFormasPagamento(e.message)
                    }
                } else {
                    this@OrderChoosePaymentTypeActivity.errorLoadFormasPagamento(null)
                }
            }
        })
    }

    /**
     * Retorna a lista com os formas de pagamento encontradas
     * @param formasPagamento JSONObject
     * @param pagamentoOnline Boolean
     * @param paymentType String
     * @return ArrayList[NavItemModel]
     */
    private fun getListNavItemModel(formasPagamento: JSONObject, paymentType: String? = PAYMENT_TYPE_BRASPAG, pagamentoOnline: Boolean): ArrayList<NavItemModel> {
        val retorno = ArrayList<NavItemModel>()

        val iterator = formasPagamento.keys()
        while (iterator.hasNext()) {
            val formaPagamentoCodigo = iterator.next()

            // "cartaodebito", in any case, is kept out of the online list but allowed in the
            // pickup list. B and BP require "<code>.Ativo" to read "true", ignoring case, and PP
            // accepts every key. P and any other value accept "credit_card", accept "boleto" only
            // when, for a key "BOLETO", "BOLETO.options.BOLETO.status" is "available", and reject
            // every other key.
            var allowAdd = (
                (formaPagamentoCodigo.lowercase() != "cartaodebito" || !pagamentoOnline)
                && when (paymentType) {
                    PAYMENT_TYPE_BRASPAG -> {
                        formasPagamento.getStringByDotString("$formaPagamentoCodigo.Ativo")?.lowercase() == "true"
                    }
                    PAYMENT_TYPE_BRASPAG_PICKUP -> {
                        formasPagamento.getStringByDotString("$formaPagamentoCodigo.Ativo")?.lowercase() == "true"
                    }
                    PAYMENT_TYPE_PAGSEGURO_PICKUP -> {
                        true
                    }
                    else -> {
                        var condition = false;
                        if(formaPagamentoCodigo.lowercase() == "credit_card")
                        { condition = true; }
                        else if (formaPagamentoCodigo.lowercase() == "boleto")
                        { condition = formasPagamento.getStringByDotString("$formaPagamentoCodigo.options.$formaPagamentoCodigo.status")?.lowercase() == "available"; }
                        condition
                    }
                }
            )
            if (allowAdd) {
                val navItemModel = NavItemModel()
                // The match ignores case; "credit_card" and any unrecognised code get the credit
                // card label and icon.
                when (formaPagamentoCodigo.lowercase()) {
                    "cartaodebito" -> {
                        navItemModel.text = this.getString(R.string.label_order_payment_type_debit_card)
                        navItemModel.imgResId = R.drawable.ic_credit_card
                    }
                    "dinheiro" -> {
                        navItemModel.text = this.getString(R.string.label_order_payment_type_money)
                        navItemModel.imgResId = R.drawable.ic_cash
                    }
                    "maquininha" -> {
                        navItemModel.text = this.getString(R.string.label_order_payment_type_machine)
                        navItemModel.imgResId = R.drawable.ic_credit_card_machine
                    }
                    "cheque" -> {
                        navItemModel.text = this.getString(R.string.label_order_payment_type_checkbook)
                        navItemModel.imgResId = R.drawable.ic_checkbook
                    }
                    "boleto" -> {
                        navItemModel.text = this.getString(R.string.label_order_payment_type_boleto)
                        navItemModel.imgResId = R.drawable.ic_boleto
                    }
                    else -> {
                        navItemModel.text = this.getString(R.string.label_order_payment_type_credit_card)
                        navItemModel.imgResId = R.drawable.ic_credit_card
                    }
                }
                // Built when the list is created but run only on tap. It sends ApiID, the method's
                // raw value under FormaPagamento and its key under FormaPagamentoCodigo as a JSON
                // string in OBJECT_PAYMENT, always with request code 0.
                navItemModel.action = {
                    val `object` = JSONObject()

                    when (paymentType) {
                        PAYMENT_TYPE_BRASPAG -> {
                            `object`.put("ApiID", this@OrderChoosePaymentTypeActivity.orderModel.apiid)
                            `object`.put("FormaPagamento", formasPagamento.get(formaPagamentoCodigo))
                            `object`.put("FormaPagamentoCodigo", formaPagamentoCodigo)

                            val intent = Intent(this@OrderChoosePaymentTypeActivity, OrderPaymentOnlineBraspagActivity::class.java)
                            intent.putExtra("OBJECT_PAYMENT", `object`.toString())
                            this@OrderChoosePaymentTypeActivity.startActivityForResult(intent, 0)
                        }
                        PAYMENT_TYPE_BRASPAG_PICKUP -> {
                            `object`.put("ApiID", this@OrderChoosePaymentTypeActivity.orderModel.apiid)
                            `object`.put("FormaPagamento",  formasPagamento.get(formaPagamentoCodigo))
                            `object`.put("FormaPagamentoCodigo", formaPagamentoCodigo)

                            val intent = Intent(this@OrderChoosePaymentTypeActivity, OrderPaymentPickupActivity::class.java)
                            intent.putExtra("OBJECT_PAYMENT", `object`.toString())
                            this@OrderChoosePaymentTypeActivity.startActivityForResult(intent, 0)
                        }
                        PAYMENT_TYPE_PAGSEGURO_PICKUP -> {
                            `object`.put("ApiID", this@OrderChoosePaymentTypeActivity.orderModel.apiid)
                            `object`.put("FormaPagamento", formasPagamento.get(formaPagamentoCodigo))
                            `object`.put("FormaPagamentoCodigo", formaPagamentoCodigo)

                            val intent = Intent(this@OrderChoosePaymentTypeActivity, OrderPaymentPickupActivity::class.java)
                            intent.putExtra("OBJECT_PAYMENT", `object`.toString())
                            this@OrderChoosePaymentTypeActivity.startActivityForResult(intent, 0)
                        }
                        // PagSeguro also needs the session data and the whole options object;
                        // calling toString on a null formasPagamentoPagseguro yields the text
                        // "null".
                        PAYMENT_TYPE_PAGSEGURO -> {
                            `object`.put("ApiID", this@OrderChoosePaymentTypeActivity.orderModel.apiid)
                            `object`.put("FormaPagamento", formasPagamento.get(formaPagamentoCodigo))
                            `object`.put("FormaPagamentoCodigo", formaPagamentoCodigo)

                            val intent = Intent(this@OrderChoosePaymentTypeActivity, OrderPaymentOnlinePagseguroActivity::class.java)
                            intent.putExtra("EXTRA_SESSION_ID", this@OrderChoosePaymentTypeActivity.pagSeguroSessionID?.sessionID)
                            intent.putExtra("EXTRA_MAXIMO_PARCELAS", this@OrderChoosePaymentTypeActivity.pagSeguroSessionID?.numeroParcelas)
                            intent.putExtra("EXTRA_PAGSEGURO_PRODUCTION", this@OrderChoosePaymentTypeActivity.pagSeguroSessionID?.production)
                            intent.putExtra("EXTRA_PAGSEGURO_URL_SERVICE", this@OrderChoosePaymentTypeActivity.pagSeguroSessionID?.urlService)
                            intent.putExtra("EXTRA_PAGSEGURO_URL_JAVASCRIPT", this@OrderChoosePaymentTypeActivity.pagSeguroSessionID?.urlJavaScript)
                            intent.putExtra("EXTRA_PAGSEGURO_FORMAS_PAGAMENTO_OPTIONS", this@OrderChoosePaymentTypeActivity.formasPagamentoPagseguro.toString())
                            intent.putExtra("OBJECT_PAYMENT", `object`.toString())
                            this@OrderChoosePaymentTypeActivity.startActivityForResult(intent, 0)
                        }
                    }
                }

                retorno.add(navItemModel)
            }
        }

        return retorno
    }

    /**
     * Logs the error, stops loading and shows the standard connection error; its button and
     * dismissing the dialog both close the activity.
     */
    fun errorLoadFormasPagamento(errorMessage: String? = null) {
        // A null message is logged as "error".
        Log.d("errLoadFormasPagamento", errorMessage ?: "error")

        this.orderViewModel.loading.value = false
        this@OrderChoosePaymentTypeActivity.showMessage(
            this@OrderChoosePaymentTypeActivity.getString(R.string.error_standard_request_internet)
            ,null
            ,DialogInterface.OnClickListener { dialog, which ->
                this@OrderChoosePaymentTypeActivity.finish()
            }
        )
        // Registered after showMessage so that it attaches to the dialog just shown;
        // alertDialog may be null, and then only the button closes the activity.
        this@OrderChoosePaymentTypeActivity.alertDialog?.setOnDismissListener(object: DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                this@OrderChoosePaymentTypeActivity.finish()
            }
        })
        // Must follow the loading reset, which makes the loading observer show the scroll view
        // again; this hides it so only the dialog remains.
        this@OrderChoosePaymentTypeActivity.scrollView!!.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result 200 from a payment screen is passed up before closing; any other result
        // keeps this screen open so another method can be chosen, and requestCode is not checked.
        if (resultCode == 200) {
            this.setResult(resultCode)
            this.finish()
        }
    }
}
