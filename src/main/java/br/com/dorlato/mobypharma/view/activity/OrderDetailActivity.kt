/*
 * Shows the details of one order, found by the API id taken from the launch intent. The first
 * onResume, a pull-to-refresh, a child activity returning result code 200, or coming back from
 * messages each run sync, which sets the shared loading flag and hands the view model's sync
 * result to SyncObserver. updateModel then draws orderModel, orderAttachmentList and
 * orderDadosPagamento into the layout, section by section. orderModel must be assigned before
 * updateModel or any payment method runs. Payment first reads a tenant setting, and then one of
 * the goTo methods opens the provider's screen and clears loading.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.OrderItemAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.factory.SettingsViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.utils.WebViewUtil
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.core.viewmodel.SettingsViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.view.adapter.OrderAttachmentAdapter

import de.hdodenhof.circleimageview.CircleImageView

import java.text.DecimalFormat

import org.json.JSONObject

class OrderDetailActivity : BaseActivity() {
    /**
     * Server id of the order. It stays 0 when neither extra is present. sync and openMessages use
     * it, while the payment methods read orderModel.apiid instead.
     */
    internal var apiID: Int = 0
    internal lateinit var orderViewModel: OrderViewModel
    internal lateinit var settingsViewModel: SettingsViewModel
    /**
     * Only the billet section of updateModel reads this. A null value, or a null barCodeNumber,
     * hides that section.
     */
    internal var orderDadosPagamento: OrderDadosPagamentoModel? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. In
     * updateModel that exception is caught and ends the rendering early; the goTo methods do not
     * catch it.
     */
    internal lateinit var orderModel: OrderModel
    internal lateinit var observerGetByApiID: MutableLiveData<OrderModel>
    internal lateinit var observerGetDadosPagamento: MutableLiveData<OrderDadosPagamentoModel>
    internal lateinit var observerGetItens: MutableLiveData<List<OrderItemModel>>
    internal lateinit var observerGetAttachments: MutableLiveData<List<IModel>>
    internal var observerSyncOrderDetail: LiveData<Boolean>? = null
    internal lateinit var observerSaveOrderDB: MutableLiveData<Boolean>
    private lateinit var orderItemAdapter: OrderItemAdapter
    private lateinit var orderAttachmentAdapter: OrderAttachmentAdapter
    /**
     * May hold IModel values that are not OrderAttachmentModel. updateModel checks only the first
     * element before it shows the list, and the click handler filters each element by type.
     */
    internal lateinit var orderAttachmentList: List<IModel>
    private lateinit var userPrefs: UserPrefs

    /**
     * Starts true so the first onResume syncs. onResume then clears it, and only openMessages sets
     * it again, so returning from payment depends on onActivityResult instead.
     */
    private var syncOnResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_order_detail)

        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // When both extras are present, the string EXTRA_ID wins. Example: EXTRA_API_ID=5 and
        // EXTRA_ID="12" give apiID 12. A non-numeric EXTRA_ID makes parseInt throw
        // NumberFormatException.
        this.apiID = this.intent.getIntExtra(EXTRA_API_ID, 0)

        if (this.intent.hasExtra(EXTRA_ID)) {
            val intentId = this.intent.getStringExtra(EXTRA_ID)
            this.apiID = Integer.parseInt(intentId)
        }

        this.userPrefs = UserPrefs(this.applicationContext)


        // INSTANCE SETTINGS VIEW MODEL
        this.orderViewModel = ViewModelProviders.of(this!!, OrderViewModelFactory(this!!.application)).get(OrderViewModel::class.java)
        this.settingsViewModel = ViewModelProviders.of(this!!, SettingsViewModelFactory(this!!.application)).get(SettingsViewModel::class.java)

        // The details and action buttons start hidden. onActivityResult hides them the same way
        // before it resyncs.
        this.findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
        this.findViewById<LinearLayout>(R.id.layoutButtons).visibility = View.GONE

        // sync and openPayment set loading to true, and the goTo methods and updateModel set it
        // back to false. LoadingObserver reacts to each change.
        this.orderViewModel.loading.observe(this, LoadingObserver(this))

        this.orderViewModel.alertMessage.observe(this, object : Observer<String> {
            override fun onChanged(i: String?) {
                // A null value posted to alertMessage would throw here, because of the non-null
                // assertion.
                showMessage(i!!)
            }
        })

        // INSTANCE COMPONENTS
        this.orderAttachmentAdapter = OrderAttachmentAdapter(this.applicationContext, true)
        val listViewAttachments: RecyclerView = this.findViewById(R.id.listViewAttachments)
        listViewAttachments.adapter = this.orderAttachmentAdapter
        listViewAttachments.layoutManager = LinearLayoutManager(this.applicationContext)
        // The list's size follows its contents, which change each time updateModel swaps in data.
        listViewAttachments.setHasFixedSize(false)

        this.orderItemAdapter = OrderItemAdapter(this!!)
        val listViewItens: RecyclerView = this.findViewById(R.id.listViewItens)
        listViewItens.adapter = this.orderItemAdapter
        listViewItens.layoutManager = LinearLayoutManager(this.applicationContext)
        listViewItens.setHasFixedSize(false)


        this.orderAttachmentAdapter.setOnClickItem(object : OrderAttachmentAdapter.OnClickItem {
            override fun onClick(model: OrderAttachmentModel) {
                // An attachment is compared with the barcode type by its localized description, so
                // a tap on the barcode entry opens nothing.
                if (model.description != this@OrderDetailActivity.getString(R.string.label_attachment_type_barcode)) {
                    val intent = Intent(this@OrderDetailActivity, ImageSliderActivity::class.java)
                    val listImages = ArrayList<IModel>()


                    // Builds the slider list from the image attachments only. It skips the barcode
                    // type and any entry whose image failed to load. Because && short-circuits,
                    // loadImgError is asserted non-null only for entries that are not barcodes.
                    for (image: IModel? in this@OrderDetailActivity.orderAttachmentList) {
                        if (image is OrderAttachmentModel) {

                            // CHECK IS BARCODE
                            if (image.orderAttachmentType != EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType && !image.loadImgError!!) {
                                listImages.add(image)
                            }
                        }
                    }

                    // ArrayList goes through the Serializable overload of putExtra, so each
                    // element must be serializable to cross to the slider.
                    intent.putExtra("EXTRA_ARRAY_LIST_SLIDER", listImages)
                    // If the tapped attachment was filtered out, for example because loadImgError
                    // is true, indexOf returns -1 and that is passed as the start position.
                    intent.putExtra("EXTRA_INITIAL_POSITION", listImages.indexOf(model))
                    // Request code 0 is shared with the payment screens. onActivityResult ignores
                    // the request code, so a 200 result from any of them triggers a resync.
                    this@OrderDetailActivity.startActivityForResult(intent, 0)
                }
            }
        })


        // SET CLICK LISTENER FOR BTN MESSAGES AND PAY
        this.findViewById<FrameLayout>(R.id.btnMessage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@OrderDetailActivity.openMessages()
            }

        })
        this.findViewById<FrameLayout>(R.id.btnPay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@OrderDetailActivity.openPayment()
            }

        })

        this.findViewById<FrameLayout>(R.id.btnRepeat).setOnClickListener(RepeatOrderClickListener(this))


        // Only the MESSAGES value is handled here; PAYMENT and any other value fall through. The
        // messages screen opens without animation. openMessages removes the extra so later reads
        // of the intent no longer see the action.
        if (this.intent.hasExtra(ACTION)) {
            when (this.intent.getStringExtra(ACTION)) {
                MESSAGES -> this.openMessages(false)
            }

        }

        // Pull-to-refresh runs the same sync as the first resume.
        this.findViewById<br.com.dorlato.mobypharma.view.ui_custom.StandartSwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(object : androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                this@OrderDetailActivity.sync()
            }

        })
    }


    override fun onResume() {
        super.onResume()
        // After the first resume this skips the sync unless openMessages set the flag again.
        if (this.syncOnResume){
            this.sync()
        }
        this.syncOnResume = false
    }


    private fun sync() {
        // loading is set before the request starts, so the spinner covers the whole sync.
        this.orderViewModel.loading.value = true
        // Each call replaces the stored LiveData with the one returned for apiID and observes it
        // with a new SyncObserver tied to this activity's lifecycle.
        this.observerSyncOrderDetail = this.orderViewModel.syncOrderDetail(apiID)
        this.observerSyncOrderDetail?.observe(this, SyncObserver(this))
    }


    /**
     * Opens the Braspag flow for orderModel.apiid. Loading is cleared right after the launch
     * because openPayment had set it to true.
     */
    internal fun goToBraspag(animated: Boolean = true) {
        val intent = Intent(this, OrderChoosePaymentTypeBraspagActivity::class.java)
        intent.putExtra(EXTRA_API_ID, this.orderModel.apiid)

        if (!animated) {
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        }

        startActivityForResult(intent, 0)
        this@OrderDetailActivity.orderViewModel.loading.value = false
    }

    internal fun goToPagseguro(animated: Boolean =true) {

        // PagSeguro needs a total strictly above 5. Example: 4.99 or exactly 5 shows the
        // minimum-value alert, as does a null total; 5.01 opens the payment screen. Both branches
        // clear loading.
        if (this.orderModel?.valorTotal != null && this.orderModel?.valorTotal!! >5 ){

            val intent = Intent(this, OrderChoosePaymentTypePagseguroActivity::class.java)
            intent.putExtra(EXTRA_API_ID, this.orderModel.apiid)

            if (!animated) {
                intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            }

            startActivityForResult(intent, 0)
            this@OrderDetailActivity.orderViewModel.loading.value = false
        } else {
            // ALERT INVALID VALOR PAG SEGURO
            this@OrderDetailActivity.orderViewModel.alertMessage.value = this@OrderDetailActivity.getString(R.string.label_order_payment_pagseguro_minvalue)
            this@OrderDetailActivity.orderViewModel.loading.value = false
        }

    }

    /**
     * Reads the Mobypay payment options for the order. orderModel.apiid must be non-null. Whatever
     * the outcome, loading is cleared at the end of onChanged.
     */
    internal fun goToMobypay(animated: Boolean = true) {
        this.orderViewModel.getFormaPagamentoMobypay(this.orderModel.apiid!!).observe(this, object : Observer<JSONObject> {
            override fun onChanged(obj: JSONObject?) {
                var obj = obj
                if (obj != null) {
                    try {
                        // Accepts the options either wrapped or bare. Example:
                        // {"FormaDePagamento":{"Cartoes":[...]}} is unwrapped to the inner object;
                        // {"Cartoes":[...]} is used as it is; {} or a null value ends in
                        // errorLoadPagamento.
                        if (obj.has("FormaDePagamento")) {
                            obj = obj.getJSONObject("FormaDePagamento")
                        }

                        if (obj!!.has("Cartoes")) {

                            // CREATE PAYMENT OBJECT
                            val paymentObject = JSONObject()
                            paymentObject.put("ApiID", this@OrderDetailActivity.orderModel.apiid!!)
                            paymentObject.put("FormaPagamento", obj)
                            paymentObject.put("FormaPagamentoCodigo", "cartaocredito")

                            val intent = Intent(this@OrderDetailActivity, OrderPaymentOnlineMobypayActivity::class.java)

                            if (!animated) {
                               intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                            }

                            intent.putExtra("OBJECT_PAYMENT", paymentObject.toString())
                            this@OrderDetailActivity.startActivityForResult(intent, 0)

                        } else {
                            this@OrderDetailActivity.errorLoadPagamento()
                        }
                    } catch (ex: Exception) {
                        Log.d("goToMobypay", ex.message)
                        this@OrderDetailActivity.errorLoadPagamento()
                    }

                } else {
                    this@OrderDetailActivity.errorLoadPagamento()
                }
                this@OrderDetailActivity.orderViewModel.loading.value = false
            }

        })
    }

    /**
     * valueOrderViewModelLoading: null leaves loading as it is; true or false is written to
     * loading after every section is drawn, including after a caught exception.
     */
    fun updateModel(valueOrderViewModelLoading : Boolean? = null) {
            try {
                // Statuses above 1 show the formatted total, tinted with the status color.
                // Example: status 1 hides the total and shows the more-information text instead.
                if (this.orderModel.statusPedidoId > 1) {
                    this.findViewById<TextView>(R.id.textMoreInformation).visibility = View.GONE
                    this.findViewById<TextView>(R.id.textValorTotal).visibility = View.VISIBLE
                    this.findViewById<TextView>(R.id.textValorTotal).text = this.resources.getString(R.string.label_order_price, DecimalFormat(this.resources.getString(R.string.format_price)).format(this.orderModel.valorTotal?:0.00))
                    this.findViewById<TextView>(R.id.textValorTotal).backgroundTintList = ColorStateList.valueOf(this.orderModel.getStatusColor(resources, theme))
                } else {
                    this.findViewById<TextView>(R.id.textValorTotal).visibility = View.GONE
                    this.findViewById<TextView>(R.id.textMoreInformation).visibility = View.VISIBLE
                }
                this.findViewById<FrameLayout>(R.id.layoutImgStatus).backgroundTintList = ColorStateList.valueOf(this.orderModel.getStatusColor(resources, theme))
                this.findViewById<CircleImageView>(R.id.imgStatus).setImageResource(this.orderModel.getStatusIcon())
                this.findViewById<TextView>(R.id.labelOrderTitle).text = this.resources.getString(R.string.label_order_item_number, this.orderModel.numeroPedido.toString())
                this.findViewById<TextView>(R.id.labelOrderDescription).text = this.orderModel.statusPedidoDescricao

                // SET ITENS LIST
                if (this.orderModel.itens != null && this.orderModel.itens!!.isNotEmpty()) {
                    this.findViewById<RecyclerView>(R.id.listViewItens).visibility = View.VISIBLE
                    this.orderItemAdapter.swap(this.orderModel.itens!!)
                } else {
                    this.findViewById<RecyclerView>(R.id.listViewItens).visibility = View.GONE
                }

                // SET ITEN VALORES
                if (this.orderModel.statusPedidoId > 1) {
                    this.findViewById<LinearLayout>(R.id.layoutItens).visibility = View.VISIBLE
                    // Null values are formatted as 0.00, like the additional value and the total.
                    this.findViewById<TextView>(R.id.labelItemTotalSum).text = this.resources.getString(R.string.label_order_price, DecimalFormat(this.resources.getString(R.string.format_price)).format(this.orderModel.valorItens?:0.00))
                    this.findViewById<TextView>(R.id.labelItemAdditionalValue).text = this.resources.getString(R.string.label_order_price, DecimalFormat(this.resources.getString(R.string.format_price)).format(this.orderModel.valorAdicional?:0.00))
                    this.findViewById<TextView>(R.id.labelItemDiscount).text = this.resources.getString(R.string.label_order_price, DecimalFormat(this.resources.getString(R.string.format_price)).format(this.orderModel.valorDesconto?:0.00))
                    this.findViewById<TextView>(R.id.labelItemTotalPay).text = this.resources.getString(R.string.label_order_price, DecimalFormat(this.resources.getString(R.string.format_price)).format(this.orderModel.valorTotal?:0.00))

                    // The additional-value row appears only for values strictly above 0; null, 0
                    // and negative values hide it. The discount row below follows the same rule.
                    if (this.orderModel.valorAdicional != null && this.orderModel.valorAdicional!! > 0) {
                        this.findViewById<LinearLayout>(R.id.layoutItemAddValue).visibility = View.VISIBLE
                    } else {
                        this.findViewById<LinearLayout>(R.id.layoutItemAddValue).visibility = View.GONE
                    }

                    if (this.orderModel.valorDesconto != null && this.orderModel.valorDesconto!! > 0) {
                        this.findViewById<LinearLayout>(R.id.layoutItemDiscount).visibility = View.VISIBLE
                    } else {
                        this.findViewById<LinearLayout>(R.id.layoutItemDiscount).visibility = View.GONE
                    }
                } else {
                    this.findViewById<LinearLayout>(R.id.layoutItens).visibility = View.GONE
                }

                // SET TEXT TYPE DELIVERY
                if (this.orderModel.tipoRetiradaPedido == EnumOrderUtil.OrderDeliveryRetiradaType.loja.orderDeliveryRetiradaType) {
                    if (this.userPrefs.lockers != null && this.userPrefs.lockers != JSONObject()){
                        this.findViewById<TextView>(R.id.textDeliveryType).text = this.getString(R.string.label_retirar)
                    } else {
                        this.findViewById<TextView>(R.id.textDeliveryType).text = this.getString(R.string.hint_radio_delivery_store)
                    }
                    this.findViewById<ImageView>(R.id.imgDeliveryType).setImageResource(R.drawable.ic_store)
                } else {
                    this.findViewById<TextView>(R.id.textDeliveryType).text = this.getString(R.string.hint_radio_delivery_home)
                    this.findViewById<ImageView>(R.id.imgDeliveryType).setImageResource(R.drawable.ic_home)
                }


                // SET ADDRESS DETAILS
                if (this.orderModel.endereco == null && this.orderModel.numero == null) {
                    this.findViewById<TextView>(R.id.itemDeliveryErrorLoad).visibility = View.VISIBLE
                    this.findViewById<LinearLayout>(R.id.itemDelivery).visibility = View.GONE
                } else {
                    this.findViewById<TextView>(R.id.itemDeliveryErrorLoad).visibility = View.GONE
                    this.findViewById<LinearLayout>(R.id.itemDelivery).visibility = View.VISIBLE
                    // Street, number, district and city pass through capitalize; state and postal
                    // code are shown as they are.
                    this.findViewById<TextView>(R.id.labelAddress1).text = this.capitalize(this.orderModel.endereco) + ", " + this.capitalize(this.orderModel.numero)
                    this.findViewById<TextView>(R.id.labelAddress2).text = this.capitalize(this.orderModel.bairro) + " - " + this.capitalize(this.orderModel.cidade) + "/" + this.orderModel.estado + " " + this.orderModel.cep
                }


                // SET OBSERVACOES
                if (this.orderModel.observacoesAdicionais != null) {
                    this.findViewById<LinearLayout>(R.id.titleObservacoes).visibility = View.VISIBLE
                    this.findViewById<TextView>(R.id.textObservacoes).visibility = View.VISIBLE
                    this.findViewById<TextView>(R.id.textObservacoes).text = this.orderModel.observacoesAdicionais.toString()
                } else {
                    this.findViewById<LinearLayout>(R.id.titleObservacoes).visibility = View.GONE
                    this.findViewById<TextView>(R.id.textObservacoes).visibility = View.GONE
                }


                // SET VISIBLE REPEAT BUTTON
                if (this.orderModel.podeRepetir()) {
                    this.findViewById<FrameLayout>(R.id.btnRepeat).visibility = View.VISIBLE
                } else {
                    this.findViewById<FrameLayout>(R.id.btnRepeat).visibility = View.GONE
                }

                // SET VISIBLE PAY BUTTON
                if (this.orderModel.podePagar()) {
                    this.findViewById<FrameLayout>(R.id.btnPay).visibility = View.VISIBLE
                } else {
                    this.findViewById<FrameLayout>(R.id.btnPay).visibility = View.GONE
                }

                // IF CONTAS IMAGENS FOR DIFERENTE DE VAZIO
                if (orderAttachmentList != null && orderAttachmentList.isNotEmpty() && orderAttachmentList.first() is OrderAttachmentModel ) {
                    this.findViewById<LinearLayout>(R.id.layoutTitleAttachment).visibility = View.VISIBLE
                    this.findViewById<RecyclerView>(R.id.listViewAttachments).visibility = View.VISIBLE
                    this.orderAttachmentAdapter.swap(this.orderAttachmentList)
                } else {
                    this.findViewById<LinearLayout>(R.id.layoutTitleAttachment).visibility = View.GONE
                    this.findViewById<RecyclerView>(R.id.listViewAttachments).visibility = View.GONE
                }


                // NEW MESSAGES
                if (this@OrderDetailActivity.orderModel!!.novasMensagensCount > 0){
                    this.findViewById<TextView>(R.id.badgeCountMessages).visibility = View.VISIBLE
                    this.findViewById<TextView>(R.id.badgeCountMessages).text = this.orderModel!!.novasMensagensCount.toString()
                } else {
                    this.findViewById<TextView>(R.id.badgeCountMessages).visibility = View.GONE
                }


                // SET BILLET INFO
                if (this.orderDadosPagamento?.barCodeNumber != null && (this.orderModel.statusPedidoId == EnumOrderUtil.OrderStatusId.aceito_aguardando_autorizacao.orderStatusId || this.orderModel.statusPedidoId == EnumOrderUtil.OrderStatusId.aceito_aguardando_pagamento.orderStatusId)) {
                    this.findViewById<LinearLayout>(R.id.layoutBillet).visibility = View.VISIBLE

                    this.findViewById<TextView>(R.id.textBilletBarcode).text = this.orderDadosPagamento?.barCodeNumber

                    // Passes the text shown on screen, not the model field, to copyFromClipboard
                    // from BaseActivity.
                    this.findViewById<TextView>(R.id.textBilletBarcode).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            this@OrderDetailActivity.copyFromClipboard(this@OrderDetailActivity.findViewById<TextView>(R.id.textBilletBarcode).text.toString())
                        }

                    })

                    // IF HAS URL BILLET
                    if ((this.orderDadosPagamento?.boletoUrl ?: null) != null) {
                        this.findViewById<FrameLayout>(R.id.btnOpenBillet).visibility = View.VISIBLE
                        this.findViewById<FrameLayout>(R.id.btnOpenBillet).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val webViewUtil = WebViewUtil()
                                webViewUtil.openWebView(this@OrderDetailActivity.orderDadosPagamento?.boletoUrl!!, this@OrderDetailActivity)
                            }
                        })
                    }  else {
                        this.findViewById<FrameLayout>(R.id.btnOpenBillet).visibility = View.GONE
                    }

                    // SHARE BILLET
                    this.findViewById<FrameLayout>(R.id.btnShareBillet).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val title = this@OrderDetailActivity.getString(R.string.label_order_item_number, this@OrderDetailActivity.orderModel.numeroPedido.toString())
                            val sendIntent = Intent()
                            sendIntent.action = Intent.ACTION_SEND
                            sendIntent.putExtra(Intent.EXTRA_TITLE, title)
                            sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + this@OrderDetailActivity.orderDadosPagamento?.barCodeNumber + "\n\n" +this@OrderDetailActivity.orderDadosPagamento?.boletoUrl)
                            sendIntent.type = "text/plain"
                            val shareIntent = Intent.createChooser(sendIntent, null)
                            startActivity(shareIntent)
                        }

                    })
                } else {
                    this.findViewById<LinearLayout>(R.id.layoutBillet).visibility = View.GONE
                }
            } catch (ex: Exception) {
                println(ex.message)
            }


        // SPINNERCTRL
        if (valueOrderViewModelLoading != null){
            this.orderViewModel.loading.value = valueOrderViewModelLoading
        }
    }

    fun openMessages(animated: Boolean = true) {
        // Removes the launch action so reading the intent again does not reopen messages.
        this.intent.removeExtra(ACTION)

        val intent = Intent(this.applicationContext, OrderMessageActivity::class.java)
        intent.putExtra(EXTRA_API_ID, apiID)

        if (!animated) {
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        }

        // Returning from messages will resync, because this screen is started without a result.
        this.syncOnResume = true
        startActivity(intent)
    }

    fun openPayment(animated: Boolean = true) {
        this.intent.removeExtra(ACTION)
        // loading stays true until a goTo method or errorLoadPagamento's caller clears it, and
        // PaymentSettingsObserver receives the animated flag.
        this.orderViewModel.loading.value = true
        // Which provider flow runs is decided by the tenant setting MobyPayProvedorPagamento, read
        // through PaymentSettingsObserver.
        this.settingsViewModel.getTenantSettingsForKey("MobyPayProvedorPagamento").observe(this, PaymentSettingsObserver(this, animated))
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The up arrow goes through onBackPressed so the caller still gets a result.
            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Splits on single spaces, uppercases the first character of each piece and rejoins the
     * pieces. It does not lowercase the rest, and it trims only trailing whitespace. Example: "rua
     * das flores " becomes "Rua Das Flores", "SÃO paulo" becomes "SÃO Paulo", and null stays null.
     */
    internal fun capitalize(string: String?): String? {
        return string?.split(" ")?.joinToString(separator = " "){
            it.capitalize()
        }?.trimEnd()
    }

    companion object {
        /**
         * ACTION is the intent key whose value is MESSAGES or PAYMENT. EXTRA_API_ID holds an Int,
         * while EXTRA_ID holds the same id as a String.
         */
        const val ACTION = "ACTION"

        const val MESSAGES = "MESSAGES"
        const val PAYMENT = "PAYMENT"

        const val EXTRA_API_ID = "EXTRA_API_ID"
        const val EXTRA_ID = "EXTRA_ID"


    }

    /**
     * Posts the generic connection error to alertMessage, which the observer set up in onCreate
     * shows. It does not touch loading.
     */
    fun errorLoadPagamento() {
        this.orderViewModel.alertMessage.value = getString(R.string.error_standard_request_internet)
    }

    override fun onBackPressed() {
        // resultRefreshOrderOnlyDB is always returned to the caller on back, including from the up
        // button.
        this.setResult(MainActivity.resultRefreshOrderOnlyDB)
        this.finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any child returning 200, whatever the request code, hides the details again and resyncs.
        // Other result codes leave the screen as it is.
        if (resultCode == 200) {
            this@OrderDetailActivity.findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
            this@OrderDetailActivity.findViewById<LinearLayout>(R.id.layoutButtons).visibility = View.GONE
            this.sync()
        }

    }
}
