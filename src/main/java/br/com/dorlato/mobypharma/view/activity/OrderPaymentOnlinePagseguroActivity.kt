/*
 * Runs the online payment screen for the PagSeguro gateway on top of OrderPaymentOnlineActivity.
 * Once the parent emits loadInitalComplete, it reads the session and options from the intent
 * extras, loads the gateway's JavaScript into the webView and polls until the script is ready.
 * After six card digits a brand lookup runs, which calls PagSeguroGetInstallments in the page; the
 * page answers through the "android" bridge in onGetInstallments, which fills the installment list
 * and reveals the card fields. Paying fetches a sender hash from the page, requests a card token,
 * then sends objPagamento through efetuarPagamento, with objBin and the _aux fields carrying
 * lookup results between these steps.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.getJSONByDotString
import br.com.dorlato.mobypharma.core.utils.getStringByDotString
import br.com.dorlato.mobypharma.core.utils.round

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.text.DecimalFormat

import org.json.JSONArray
import org.json.JSONObject

/**
 * Also serves as the JavaScript bridge object: loadScriptPagseguro registers this instance under
 * the name "android", so the page can call onSetSessionId and onGetInstallments.
 */
class OrderPaymentOnlinePagseguroActivity : OrderPaymentOnlineActivity() {

    /**
     * Intent extra keys read in onCreate; the four string extras are assigned to non-null fields
     * and the options extra is parsed as JSON.
     */
    companion object {
        const val EXTRA_SESSION_ID = "EXTRA_SESSION_ID"
        const val EXTRA_MAXIMO_PARCELAS = "EXTRA_MAXIMO_PARCELAS"
        const val EXTRA_PAGSEGURO_PRODUCTION = "EXTRA_PAGSEGURO_PRODUCTION"
        const val EXTRA_PAGSEGURO_FORMAS_PAGAMENTO_OPTIONS = "EXTRA_PAGSEGURO_FORMAS_PAGAMENTO_OPTIONS"
        const val EXTRA_PAGSEGURO_URL_SERVICE = "EXTRA_PAGSEGURO_URL_SERVICE"
        const val EXTRA_PAGSEGURO_URL_JAVASCRIPT = "EXTRA_PAGSEGURO_URL_JAVASCRIPT"
    }

    /**
     * Used in three places: the brand lookup, PagSeguroDirectPayment.setSessionId in the page, and
     * card token creation.
     */
    private lateinit var pagSeguroSessionID: String
    /**
     * Looked up under paymentMethods.CREDIT_CARD.options.<brand in upper case> to read the brand's
     * code, displayName and image path.
     */
    private lateinit var pagSeguroFormasPagamento: JSONObject
    private lateinit var stringUtil: StringUtil
    /**
     * Holds the last successful brand lookup response; it goes to validatePaymentCreditCard and
     * supplies bin.brand.name when the card token is requested. It stays an empty object until a
     * lookup succeeds.
     */
    private var objBin = JSONObject()
    /**
     * True marks the typed number as invalid; the observer registered at the end of onCreate then
     * shows the invalid label, resets the card icon and hides the card sections.
     */
    private var observerCreditCardInvalid = MutableLiveData<Boolean>()
    private var pagSeguroProduction: Boolean = true
    /**
     * Caps how many installment options onGetInstallments keeps and is also written into the page
     * script as maxInstallmentNoInterest; defaults to 1 when the extra is missing.
     */
    private var pagSeguroMaxParcelas: Int = 1
    private var pagSeguroUrlService: String = ""
    private var pagSeguroUrlJavascript: String = ""
    /**
     * Makes sure only one lookup starts while the number stays at six or more digits; it becomes
     * true again only in the branch where fewer than six digits remain.
     */
    private var buscarBandeiraEnabled: Boolean = true

    /**
     * Scratch state between the lookup and the page callback: the brand object built with
     * Bandeira, Codigo and an empty Parcela array, the brand name, and the raw lookup result used
     * later for cvvSize.
     */
    private var _auxObjectBandeira = JSONObject()
    private var _auxBandeiraName: String = ""
    private var _auxResultGetBandeiraCartaoPagseguro: JSONObject? = JSONObject()

    /**
     * Polling state for setSessionId: with a limit of 60 tries spaced 500 ms apart, the page gets
     * about 30 seconds to finish loading the script before the screen gives up.
     */
    var PagseguroSetSessionIdTentativaAtual: Int = 1
    private var PagseguroSetSessionIdTentativaLimite: Int = 60
    var PagseguroSetSessionIdIntervalo: Long = 500

    private var getInstallmentsObserver = MutableLiveData<JSONObject>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stringUtil = StringUtil(application)
        // Everything inside this observer waits for the inherited loadInitalComplete, so extras
        // are read and listeners attached only after the parent reports its initial load.
        loadInitalComplete.observe(this, Observer {
            pagSeguroSessionID = intent.getStringExtra(EXTRA_SESSION_ID)
            pagSeguroMaxParcelas = intent.getIntExtra(EXTRA_MAXIMO_PARCELAS, 1)
            pagSeguroProduction = intent.getBooleanExtra(EXTRA_PAGSEGURO_PRODUCTION, true)
            pagSeguroFormasPagamento = JSONObject(intent.getStringExtra(EXTRA_PAGSEGURO_FORMAS_PAGAMENTO_OPTIONS))
            pagSeguroUrlService = intent.getStringExtra(EXTRA_PAGSEGURO_URL_SERVICE)
            pagSeguroUrlJavascript = intent.getStringExtra(EXTRA_PAGSEGURO_URL_JAVASCRIPT)
            // Must follow the extra reads above, because the generated page embeds
            // pagSeguroUrlJavascript and pagSeguroMaxParcelas and the polling uses
            // pagSeguroSessionID.
            loadScriptPagseguro()
            findViewById<TextView>(R.id.btnAlterarBandeira).visibility = View.GONE
            val codigoFormaPagamento = extraObjetoPagamento.getString("FormaPagamentoCodigo")
            // For card payments the installment, card, address and save sections start hidden and
            // only CPF, phone and birth date are shown; toggleFields(true) reveals the rest once
            // installments arrive. Boleto leaves the layout unchanged.
            when (codigoFormaPagamento.toLowerCase()) {
                "boleto" -> {}
                "cartaocredito", "credit_card" -> {
                    findViewById<LinearLayout>(R.id.layoutSelectParcelamento).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutCreditCardFields).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutAddress).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutParcelamento).visibility = View.GONE
                    findViewById<CheckBox>(R.id.checkboxSavePayment).visibility = View.GONE
                    findViewById<TextInputLayout>(R.id.inputLayoutCPF).visibility = View.VISIBLE
                    findViewById<TextInputLayout>(R.id.inputLayoutPhone).visibility = View.VISIBLE
                    findViewById<TextInputLayout>(R.id.inputLayoutBirthDate).visibility = View.VISIBLE
                }
            }
            findViewById<TextInputEditText>(R.id.inputCreditCardNumber).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if(s == null || s.isEmpty()){
                        observerCreditCardInvalid.value = false
                        toggleFields(false)
                    }else{
                        // Non-digits are stripped before counting, so typing "4111 11" gives
                        // "411111", which reaches six digits and starts the lookup.
                        val cardNumber = StringUtil().onlyNumbers(s.toString())
                        if (cardNumber.length >= 6) {
                            if (buscarBandeiraEnabled) {
                                buscarBandeiraEnabled = false
                                // A response without bin.brand.name throws inside the try, and the
                                // catch marks the number invalid instead of crashing.
                                orderViewModel.getBandeiraCartaoPagseguro(pagSeguroSessionID, cardNumber).observe(this@OrderPaymentOnlinePagseguroActivity, Observer {
                                    try {
                                        _auxResultGetBandeiraCartaoPagseguro = it
                                        _auxBandeiraName = _auxResultGetBandeiraCartaoPagseguro?.getStringByDotString("bin.brand.name") ?: throw Exception("bin.brand is null")
                                        objBin = it
                                        // Null when the options JSON has no entry for the brand;
                                        // org.json's put with a null value removes the key, so
                                        // Codigo is then absent.
                                        val formaParcela = pagSeguroFormasPagamento.getJSONByDotString("paymentMethods.CREDIT_CARD.options.${_auxBandeiraName.toUpperCase()}")?.getInt("code")
                                        _auxObjectBandeira = JSONObject()
                                        _auxObjectBandeira.put("Bandeira", _auxBandeiraName)
                                        _auxObjectBandeira.put("Codigo", formaParcela)
                                        _auxObjectBandeira.put("Parcela", JSONArray())
                                        findViewById<ProgressBar>(R.id.loadingInstallments).visibility = View.VISIBLE
                                        // The script's success and error handlers both call
                                        // android.onGetInstallments, so the installments arrive
                                        // there and not in this evaluate callback.
                                        findViewById<WebView>(R.id.webView).evaluateJavascript("PagSeguroGetInstallments(\"$_auxBandeiraName\")") {
                                            //bandeisa e parcelas ainda não recebidas
                                        }
                                    }catch (e: Exception){
                                        observerCreditCardInvalid.value = true
                                    }
                                })
                            }
                        } else if(cardNumber.length < 6){
                            buscarBandeiraEnabled = true
                            observerCreditCardInvalid.value = false
                            toggleFields(false)
                        }

                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            // evaluateJavascript returns a JSON-encoded string, so a result such as "\"abc\"" has
            // its quotes removed and is stored as abc before gerarBoleto runs.
            findViewById<FrameLayout>(R.id.btnGerarBoleto).setOnClickListener {
                orderViewModel.loading.value = true
                findViewById<WebView>(R.id.webView).evaluateJavascript("PagSeguroDirectPayment.getSenderHash()"){senderHash->
                    objPagamento.put("PagSeguroSenderHash", senderHash?.replace("\"", ""))
                    gerarBoleto()
                }
            }

            // Checks run in this order: an empty number gives the required-field message, fewer
            // than six characters or a flagged lookup gives the invalid-card message, and only
            // then is objPagamento filled and validated.
            findViewById<FrameLayout>(R.id.btnFinalizarPagamento).setOnClickListener {
                if(findViewById<TextInputEditText>(R.id.inputCreditCardNumber).text.isNullOrEmpty()){
                    orderViewModel.alertMessage.value = getString(R.string.error_require_field, getString(R.string.hint_credit_card_number))
                }else if(findViewById<TextInputEditText>(R.id.inputCreditCardNumber).text.toString().length < 6 || observerCreditCardInvalid.value == true){
                    orderViewModel.alertMessage.value = getString(R.string.error_credit_card_invalid)
                }else{
                    objPagamento.put("NumeroCartao", findViewById<TextInputEditText>(R.id.inputCreditCardNumber).text.toString() )
                    objPagamento.put("CodigoSeguranca", findViewById<TextInputEditText>(R.id.inputCreditCardCV).text.toString() )
                    objPagamento.put("NomeNoCartao", findViewById<TextInputEditText>(R.id.inputCreditCardName).text.toString() )
                    // Stored as the month spinner item, a slash, then the year spinner item.
                    objPagamento.put("DataExpiracao", findViewById<Spinner>(R.id.spinnerCreditCardMonth).selectedItem.toString() + "/" + findViewById<Spinner>(R.id.spinnerCreditCardYear).selectedItem.toString())
                    objPagamento.put("CPFTitularCartao", stringUtil.onlyNumbers( findViewById<TextInputEditText>(R.id.inputCPF).text.toString() ))
                    objPagamento.put("TelefoneTitularCartao", stringUtil.onlyNumbers( findViewById<TextInputEditText>(R.id.inputPhone).text.toString() ))
                    objPagamento.put("DataNascimentoTitularCartao", findViewById<TextInputEditText>(R.id.inputBirthDate).text.toString() )
                    objPagamento.put("ValorTotal", orderModel.valorTotal!!.toString())
                    // A null or empty result means validation passed; any other string is shown as
                    // the alert.
                    val msgErroPagamento = orderViewModel.validatePaymentCreditCard(objPagamento, javaClass.simpleName, objBin)
                    if(msgErroPagamento.isNullOrEmpty()){

                        // After validation the phone digits are split into a two-digit area code
                        // and the rest, e.g. "2133334444" becomes "21" and "33334444".
                        val fone = objPagamento.getString("TelefoneTitularCartao")
                        objPagamento.put("DDDTitularCartao", fone.substring(0,2))
                        objPagamento.put("TelefoneTitularCartao", fone.substring(2, fone.length) )

                        orderViewModel.loading.value = true
                        // The sender hash is read first, then the card token is requested, and
                        // only with a token is the payment sent, so each step runs inside the
                        // previous callback.
                        findViewById<WebView>(R.id.webView).evaluateJavascript("PagSeguroDirectPayment.getSenderHash()"){senderHash->
                            objPagamento.put("PagSeguroSenderHash", senderHash?.replace("\"", ""))

                            /* Gera token do cartão no Pagseguro e envia dados para o backend */
                            orderViewModel.createCardTokenPagseguro(
                                pagSeguroSessionID,
                                orderModel.valorTotal!!.toDouble(),
                                findViewById<TextInputEditText>(R.id.inputCreditCardNumber).text.toString(),
                                objBin.getStringByDotString("bin.brand.name") ?: "",
                                findViewById<Spinner>(R.id.spinnerCreditCardMonth).selectedItem.toString(),
                                findViewById<Spinner>(R.id.spinnerCreditCardYear).selectedItem.toString()
                            ).observe(this, Observer {
                                // A missing response or a missing card.token stops the flow with
                                // the generic connection error and turns loading off.
                                val getCardToken = it?.getStringByDotString("card.token")
                                if(it == null || getCardToken == null){
                                    orderViewModel.loading.value = false
                                    orderViewModel.alertMessage.value = getString(R.string.error_standard_request_internet)
                                }else{
                                    objPagamento.put("PagSeguroCreditCardToken", getCardToken)
                                    // On failure the alert shows the first error of the response,
                                    // or a null argument when there is no response.
                                    orderViewModel.efetuarPagamento(objPagamento).observe(this, Observer {
                                        if(it == null || !it.success){
                                            orderViewModel.loading.value = false
                                            orderViewModel.alertMessage.value = getString(R.string.error_send_payment_online_credit_card, it?.errors?.first())
                                        }else{
                                            orderViewModel.loading.value = false
                                            pagamentoFinalizado()
                                        }
                                    })
                                }
                            })
                        }

                    }else{
                        orderViewModel.loading.value = false
                        orderViewModel.alertMessage.value = msgErroPagamento
                    }
                }
            }
        })
        observerCreditCardInvalid.observe(this, Observer {
            if(it){
                findViewById<TextView>(R.id.labelNumberCreditCardInvalid).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imgCreditCard).setImageResource(getIconBandeiraCreditCard(""))
                toggleFields(false)
            }else{
                findViewById<TextView>(R.id.labelNumberCreditCardInvalid).visibility = View.GONE
            }
        })
    }

    /**
     * Called by the page with the return value of PagSeguroDirectPayment.setSessionId; the value
     * is only logged.
     */
    @JavascriptInterface
    fun onSetSessionId(value: String) {
        println("SetSessionId")
    }

    /**
     * JavascriptInterface methods are invoked off the main thread, so all view work here is posted
     * with runOnUiThread.
     */
    @JavascriptInterface
    fun onGetInstallments(value: String) {
        println(value)
        runOnUiThread(Runnable {
            try {
                findViewById<ProgressBar>(R.id.loadingInstallments).visibility = View.GONE
                val infoBandeira = JSONObject(value)
                // Installments are keyed by the lower-case brand name; a response without that
                // list, including an error response without installments, lands in the catch and
                // flags the number invalid.
                val parcelasBandeira = infoBandeira.optJSONObject("installments").optJSONArray(_auxBandeiraName.toLowerCase()) ?: throw Exception("parcelasBandeira null")
                for (i in 0 until parcelasBandeira.length()) {
                    // Only the first pagSeguroMaxParcelas entries are kept: with a cap of 3 and
                    // twelve returned options, indexes 0 to 2 are stored, each with Id set to its
                    // quantity and Texto from getTextoParcela.
                    if (_auxObjectBandeira.getJSONArray("Parcela").length() < pagSeguroMaxParcelas) {
                        val objParcela = parcelasBandeira.getJSONObject(i)
                        objParcela.put("Id", parcelasBandeira.getJSONObject(i).getString("quantity") )
                        objParcela.put("Texto", getTextoParcela(objParcela))
                        _auxObjectBandeira.getJSONArray("Parcela").put(i, objParcela)
                    }
                }
                alterarBandeira(_auxObjectBandeira, false, false)
                alterarImagemBandeira(_auxBandeiraName)
                // The CVV field length comes from bin.cvvSize; the fallback of 3 applies only when
                // the lookup result has no bin object, since optInt gives 0 for a missing key.
                findViewById<TextInputEditText>(R.id.inputCreditCardCV).filters = arrayOf(InputFilter.LengthFilter(_auxResultGetBandeiraCartaoPagseguro?.optJSONObject("bin")?.optInt("cvvSize") ?: 3) )
                toggleFields(true)
            }catch (e: Exception){
                observerCreditCardInvalid.postValue(true)
            }
        })
    }

    /**
     * Builds a minimal page that loads the gateway script and defines two helpers:
     * PagSeguroLoadComplete reports whether PagSeguroDirectPayment exists, and
     * PagSeguroGetInstallments asks for installments for the order total rounded to two decimals.
     * The page is loaded with pagSeguroUrlService as its base URL, then polling starts.
     */
    fun loadScriptPagseguro(){
        /* Carrega script do pagseguro */
        val html = "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Security-Policy\" content=\"img-src * data:; default-src * gap:; style-src 'self' 'unsafe-inline'; script-src 'self' 'unsafe-inline' 'unsafe-eval' https://stc.sandbox.pagseguro.uol.com.br/ https://stc.pagseguro.uol.com.br/ https://maps.googleapis.com/ http://192.168.1.195:*/; media-src *\"/>" +
            "<script type=\"text/javascript\" src=\"${pagSeguroUrlJavascript}\"></script>" +
            "<script type=\"text/javascript\">function PagSeguroLoadComplete() { return (typeof PagSeguroDirectPayment != \"undefined\") ? true : false }</script>" +
            "<script type=\"text/javascript\">function PagSeguroGetInstallments(brand) { PagSeguroDirectPayment.getInstallments({amount: ${orderModel.valorTotal!!.round(2)},brand: brand,maxInstallmentNoInterest: ${pagSeguroMaxParcelas},success: function(response) { android.onGetInstallments(JSON.stringify(response)) },error: function(response) { android.onGetInstallments(JSON.stringify(response)) } })}</script>" +
            "</head></html>"
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
        // The name "android" must match the android.onGetInstallments and android.onSetSessionId
        // calls inside the page.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this,"android")
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(pagSeguroUrlService, html, "text/html", "UTF-8", null)
        // The script loads asynchronously, so setSessionId keeps checking until
        // PagSeguroDirectPayment is defined.
        setSessionId()
    }

    /**
     * Set after the first successful poll so loadDadosCartao runs at most once for card payments.
     */
    var loadDadosCartaoExecuted = false
    /**
     * Each try asks the page whether the script is ready; the evaluate result is JSON text, so
     * readiness is the literal "true". When ready it sets the session, loads card data once and
     * turns loading off; otherwise it schedules another try after PagseguroSetSessionIdIntervalo.
     */
    fun setSessionId(){
        /* Loop para evitar problemas de lentidão na internet */
        if(PagseguroSetSessionIdTentativaAtual <= PagseguroSetSessionIdTentativaLimite){
            findViewById<WebView>(R.id.webView).evaluateJavascript("javascript:PagSeguroLoadComplete()"){ result ->
                Log.d("setSessionId", "PagSeguroLoadComplete: $result")
                if(result == "true"){
                    findViewById<WebView>(R.id.webView).loadUrl("javascript:android.onSetSessionId(PagSeguroDirectPayment.setSessionId('${pagSeguroSessionID}'))")
                    if(!loadDadosCartaoExecuted){
                        val codigoFormaPagamento = extraObjetoPagamento.getString("FormaPagamentoCodigo")
                        when (codigoFormaPagamento.toLowerCase()) {
                            "boleto" -> {}
                            "cartaocredito", "credit_card" -> {
                                loadDadosCartao()
                                loadDadosCartaoExecuted = true
                            }
                        }
                    }
                    orderViewModel.loading.value = false
                    Log.d("setSessionId", "PagSeguroDirectPayment.setSessionId executado")
                }else{
                    // The counter is incremented only inside the delayed retry, so it reaches the
                    // limit after the configured number of failed checks.
                    Handler().postDelayed({
                        PagseguroSetSessionIdTentativaAtual++
                        Log.d("setSessionId", "Tentando pela ${PagseguroSetSessionIdTentativaAtual} vez")
                        this@OrderPaymentOnlinePagseguroActivity.setSessionId()
                    }, PagseguroSetSessionIdIntervalo)
                }
            }
        }else{
            // Once the tries run out, the screen shows a connection error and closes either on the
            // button or when the dialog is dismissed.
            this.showMessage(getString(R.string.error_standard_request_internet), null){ _, _ ->
                finish()
            }
            this.alertDialog?.setOnDismissListener {
                finish()
            }
        }
    }

    /**
     * Disabling also resets the card icon and hides the brand label; enabling leaves them to
     * alterarImagemBandeira, which sets the label and image for the found brand.
     */
    fun toggleFields(enabled: Boolean){
        if(!enabled){
            findViewById<ImageView>(R.id.imgCreditCard).setImageResource(getIconBandeiraCreditCard(""))
            findViewById<TextView>(R.id.labelBandeiraName).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.layoutSelectParcelamento).visibility = if(enabled) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.layoutCreditCardFields).visibility = if(enabled) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.layoutAddress).visibility = if(enabled) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.layoutParcelamento).visibility = if(enabled) View.VISIBLE else View.GONE
        findViewById<CheckBox>(R.id.checkboxSavePayment).visibility = if(enabled) View.VISIBLE else View.GONE
    }

    /**
     * Joins the per-installment label and the total label with " . ". For quantity 3,
     * installmentAmount 33.33 and totalAmount 99.99, both amounts are formatted with the
     * format_price pattern, and interestFree picks the without-interest or with-interest text.
     */
    fun getTextoParcela(objectParcela: JSONObject): String {
        val formatValorParcela = DecimalFormat(getString(R.string.format_price)).format(objectParcela.getDouble("installmentAmount"))
        val formatValorTotal = DecimalFormat(getString(R.string.format_price)).format(objectParcela.getDouble("totalAmount"))
        val labelParcela = getString(if( objectParcela.getBoolean("interestFree") ) R.string.label_parcelamento_valor_parcela_sem_juros else R.string.label_parcelamento_valor_parcela_com_juros, objectParcela.getString("quantity"), formatValorParcela.toString())
        val labelTotal = getString(R.string.label_parcelamento_valor_total, formatValorTotal.toString())
        return "${labelParcela} . ${labelTotal}"
    }

    /**
     * A brand missing from the options makes the lookups throw, and the catch hides the brand
     * label; the image itself loads asynchronously.
     */
    fun alterarImagemBandeira(name: String){
        try{
            val formaPagamento = pagSeguroFormasPagamento.getJSONByDotString("paymentMethods.CREDIT_CARD.options.${name.toUpperCase()}")
            // The image path from the payment options is added to the gateway's static host.
            val srcImg = BuildConfig.SERVER_URL + "pagseguro/stc/" + formaPagamento?.getStringByDotString("images.MEDIUM.path")
            findViewById<TextView>(R.id.labelBandeiraName).text = formaPagamento?.getString("displayName")
            findViewById<TextView>(R.id.labelBandeiraName).visibility = View.VISIBLE
            Picasso.get().load(srcImg).into(findViewById<ImageView>(R.id.imgCreditCard), object : Callback {
                override fun onSuccess() {}
                // A failed image download puts back the default card icon.
                override fun onError(e: Exception?) {
                    findViewById<ImageView>(R.id.imgCreditCard).setImageResource(getIconBandeiraCreditCard(""))
                }
            })
        }catch (e: Exception){
            Log.d("alterarImagemBandeira", e.message)
            findViewById<TextView>(R.id.labelBandeiraName).visibility = View.GONE
        }
    }
}
