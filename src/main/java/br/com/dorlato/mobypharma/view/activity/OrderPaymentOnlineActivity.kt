/*
 * Drives the online payment screen for one order, paid by bank slip or by credit card as chosen by
 * the "FormaPagamentoCodigo" value in the JSON passed through the intent. onCreate parses that
 * JSON, seeds the request object objPagamento, hides the fields the chosen method does not use,
 * then loads the order by its API id. Only after the order arrives does it sync and read the
 * address list, then set loadInitalComplete. Address picks, card brand and instalment choices all
 * write into objPagamento, which gerarBoleto sends, and the card subclasses reuse this object and
 * these helpers. The view model's loading LiveData decides whether the form or the loading mask is
 * visible.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.mapper.OrderMap
import br.com.dorlato.app.view.adapter.AddressAdapter
import br.com.dorlato.app.view.adapter.SelectParcelamentoAdapter
import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AddressViewModelFactory
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.viewmodel.AddressViewModel
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.view.fragment.SelectCreditCardDialogFragment
import br.com.dorlato.mobypharma.view.fragment.SelectParcelamentoDialogFragment

import com.google.android.material.textfield.TextInputEditText

import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

/**
 * Open so that gateway-specific activities can extend it; several methods branch on the runtime
 * class's simple name to add or skip fields for those subclasses.
 */
open class OrderPaymentOnlineActivity : BaseActivity() {

    companion object {
        /**
         * Passed to setResult when a payment completes, so the caller can tell success apart from
         * a plain back press.
         */
        const val RESULT_CODE_PAYMENT_SUCCESSFUL = 200
        const val CODE_REQUEST_ADDRESS = 1
        /**
         * Intent extra key whose value is a JSON string describing the payment method and the
         * order's API id.
         */
        const val OBJECT_PAYMENT = "OBJECT_PAYMENT"
        const val OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO = "FormaPagamentoCodigo"
        const val OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO= "FormaPagamento"
        const val OBJECT_PAYMENT_KEY_API_ID= "ApiID"

        /**
         * Maps a card brand name to its icon, ignoring case, so "VISA" and "visa" both give the
         * Visa icon and several spellings share one icon; any unknown name, including an empty
         * one, falls back to the default icon.
         */
        fun getIconBandeiraCreditCard(bandeira: String): Int {
            return when (bandeira.lowercase()) {
                "visa" -> R.drawable.ic_bandeira_visa
                "master" -> R.drawable.ic_bandeira_mastercard
                "mastercard" -> R.drawable.ic_bandeira_mastercard
                "amex", "american_express", "americanexpress" -> R.drawable.ic_bandeira_americanexpress
                "discover" -> R.drawable.ic_bandeira_discover
                "elo" -> R.drawable.ic_bandeira_elo
                "jcb" -> R.drawable.ic_bandeira_jcb
                "diners", "dinners_club", "dinnersclub", "dinners" -> R.drawable.ic_bandeira_dinersclub
                "hipercard" -> R.drawable.ic_bandeira_hipercard
                else -> R.drawable.ic_bandeira_default
            }
        }
    }

    protected lateinit var userPrefs: UserPrefs
    protected lateinit var orderViewModel: OrderViewModel
    protected lateinit var addressViewModel: AddressViewModel

    /**
     * Kept as a field so the first emission's observer can detach itself and the order-loading
     * chain runs only once.
     */
    protected var observerGetByApiID: MutableLiveData<OrderModel>? = null

    protected var observerGetAddress: LiveData<List<IModel>>? = null

    /**
     * Set to true once the order and the address list have both loaded.
     */
    protected var loadInitalComplete = MutableLiveData<Boolean>()

    /**
     * Request body built up step by step: createObjectPagamento fills the keys with
     * JSONObject.NULL, and address, brand and instalment selection overwrite them.
     */
    protected var objPagamento: JSONObject = JSONObject()

    protected var orderModel: OrderModel
    protected var arrayListAddress: ArrayList<AddressModel> = arrayListOf()

    /**
     * Parsed copy of the OBJECT_PAYMENT extra; its "FormaPagamentoCodigo" picks the boleto or card
     * branch everywhere in this class.
     */
    protected var extraObjetoPagamento: JSONObject = JSONObject()
    /**
     * Order id on the API side; optInt leaves it at 0 when the key is missing.
     */
    protected var apiID: Int = 0

    /**
     * Always fed a one-item list holding only the selected address, never the full list.
     */
    val addressAdapter = AddressAdapter(true)

    /**
     * Only initialised in the card branch of onCreate, so alterarBandeira and the instalment
     * picker must not run for a boleto payment.
     */
    protected lateinit var orderParcelamentoDialog: SelectParcelamentoDialogFragment
    protected lateinit var orderCreditCardDialog: SelectCreditCardDialogFragment

    /**
     * Index 0 of both lists is the "select" hint, so real months and years start at index 1.
     */
    var spinnerMonthStrings = arrayListOf<String>()
    var spinnerYearStrings = arrayListOf<String>()

    init {
        orderModel = OrderModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_payment)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        extraObjetoPagamento = JSONObject(intent.getStringExtra(OBJECT_PAYMENT))
        apiID = extraObjetoPagamento.optInt(OBJECT_PAYMENT_KEY_API_ID)

        userPrefs = UserPrefs(applicationContext)

        // Needs apiID and extraObjetoPagamento, so it must come after the two lines above.
        createObjectPagamento()

        setupMaskCPF(findViewById(R.id.inputCPF))
        setupMaskTelefone(findViewById(R.id.inputPhone))
        // Gives 13 entries: the hint plus "01" to "12", zero-padded to match the saved
        // DataExpiracao_Mes values.
        spinnerMonthStrings.add(getString(R.string.hint_select))
        for (i in 1..12) {
            spinnerMonthStrings.add(i.toString().padStart(2, '0'))
        }
        // Gives 22 entries: the hint, then the current year up to twenty years ahead.
        spinnerYearStrings.add(getString(R.string.hint_select))
        val objCalendarDate = Calendar.getInstance()
        for (i in objCalendarDate.get(Calendar.YEAR)..objCalendarDate.get(Calendar.YEAR) + 20) {
            spinnerYearStrings.add(i.toString())
        }

        // The birth date picker opens thirty years back unless saved card data later replaces this
        // calendar.
        val objCalendarBirthDate = Calendar.getInstance()
        objCalendarBirthDate.add(Calendar.YEAR, -30)
        setBirthDateOnClickListener(objCalendarBirthDate)

        // A boleto needs no card, instalment or save-payment fields and uses its own button, while
        // card payment hides the boleto button instead.
        when(extraObjetoPagamento.getString("FormaPagamentoCodigo").lowercase()) {
            "boleto" -> {
                findViewById<LinearLayout>(R.id.layoutCreditCardNumber).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutCreditCardFields).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutParcelamento).visibility = View.GONE
                findViewById<CheckBox>(R.id.checkboxSavePayment).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutInfoPaymentBrasil).visibility = View.GONE
                findViewById<FrameLayout>(R.id.btnFinalizarPagamento).visibility = View.GONE
            }
            "cartaocredito", "credit_card" -> {
                findViewById<FrameLayout>(R.id.btnGerarBoleto).visibility = View.GONE

                initCreditCardMonth()
                initCreditCardYear()
                // Tapping an instalment stores its "Id" and "Texto" through selectNumeroParcelas,
                // then closes the dialog.
                orderParcelamentoDialog = SelectParcelamentoDialogFragment(applicationContext, object: SelectParcelamentoAdapter.OnClickItem {
                    override fun onClick(model: JSONObject) {
                        selectNumeroParcelas(model.getString("Id"), model.getString("Texto"))

                        orderParcelamentoDialog.dismiss()
                    }
                })
                findViewById<LinearLayout>(R.id.layoutSelectParcelamento).setOnClickListener {
                    orderParcelamentoDialog.show(supportFragmentManager, orderParcelamentoDialog.tag)
                }
            }
        }

        orderViewModel = ViewModelProviders.of(this, OrderViewModelFactory(application)).get(OrderViewModel::class.java)
        addressViewModel = ViewModelProviders.of(this, AddressViewModelFactory(application)).get(AddressViewModel::class.java)

        // The form stays hidden until loading first turns false, so the user never sees it before
        // the order and addresses are loaded.
        findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutButtons).visibility = View.GONE

        findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).alpha = 0.4f
        // Set before observing so the first callback shows the mask straight away.
        orderViewModel.loading.value = true
        orderViewModel.loading.observe(this, Observer { isLoading: Boolean ->
            if (!isLoading) {
                findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutButtons).visibility = View.VISIBLE
            }

            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_progress).visibility =
                if (isLoading) View.VISIBLE else View.GONE;
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility =
                if (isLoading) View.VISIBLE else View.GONE
        })

        orderViewModel.alertMessage.observe(this, Observer { message: String ->
            showMessage(message)
        })

        observerGetByApiID = orderViewModel.getByApiID(apiID)
        // The observer removes itself on the first order emitted, so any later update to this
        // LiveData does not restart the address sync.
        observerGetByApiID?.observe(this, Observer { order: OrderModel ->
            observerGetByApiID?.removeObservers(this)

            orderModel = order

            // Shows the order total formatted with the app's price pattern, together with the
            // order number.
            findViewById<TextView>(R.id.textValorTotal).text = getString(R.string.label_order_price, DecimalFormat(resources.getString(R.string.format_price)).format(orderModel.valorTotal))
            findViewById<TextView>(R.id.textOrderNumber).text = getString(R.string.label_order_item_number, orderModel.numeroPedido.toString())

            // Syncs addresses from the API without starting the shared loading state, then reads
            // the stored list through loadListAddress.
            addressViewModel.sync(
                getApiAndRefreshBD = true,
                startLoading = false
            ).observe(this, Observer {
                observerGetAddress = addressViewModel.list
                observerGetAddress?.observe(this, Observer {
                    loadListAddress().observe(this, Observer {
                        // A boleto starts with no billing address; the Int overload with -1 shows
                        // the empty-address box and sets EnderecoCobrancaId to JSONObject.NULL.
                        when(extraObjetoPagamento.getString("FormaPagamentoCodigo").lowercase()) {
                            "boleto" -> {
                                selectAddress(-1)
                            }
                        }

                        loadInitalComplete.value = true
                    })
                })
            })
        })

        findViewById<RecyclerView>(R.id.listAddresses).adapter = addressAdapter
        findViewById<RecyclerView>(R.id.listAddresses).layoutManager = GridLayoutManager(applicationContext, 1)
        findViewById<RecyclerView>(R.id.listAddresses).setHasFixedSize(true)
        // Tapping the shown address or the empty box opens the address picker, whose result
        // arrives in onActivityResult.
        addressAdapter.setOnClickItem(object : AddressAdapter.OnClickItem {
            override fun onClick(model: AddressModel) {
                openModalSelectAddress()
            }
        })

        findViewById<LinearLayout>(R.id.layoutNoAddress).setOnClickListener {
            openModalSelectAddress()
        }
    }

    /**
     * Fills the card form from payment data stored in preferences and selects the stored billing
     * address; with nothing stored it clears the address and unticks the save box. It reads
     * arrayListAddress and the spinner lists, so it is meant to run after those are loaded.
     */
    fun loadDadosCartao() {
        // LOAD DADOS SALVOS
        var objSaved = userPrefs.dadosPagamentoCartaoCredito

        // In demonstration builds with nothing saved, it writes a sample card built from the
        // user's profile and the first address into preferences and then loads it like real saved
        // data. The expiry uses spinner index 1 ("01") and index 2 (next year).
        if(BuildConfig.EnableDemonstracao && objSaved?.optString("NumeroCartao") == null) {
            objSaved = JSONObject()
            objSaved.put("EnderecoCobrancaId", arrayListAddress.first().apiid) // endereço padrão
            objSaved.put("CodigoBandeira", "500") // visa
            objSaved.put("TipoCartao", "Visa")
            objSaved.put("NumeroCartao", "4539374732946307")
            objSaved.put("CodigoSeguranca", "123")
            objSaved.put("NomeNoCartao", userPrefs.name)
            objSaved.put("DataExpiracao_Mes", spinnerMonthStrings[1])
            objSaved.put("DataExpiracao_Ano", spinnerYearStrings[2])
            objSaved.put("DataNascimentoTitularCartao", DateUtil.formatDate(DateUtil.stringToCalendar(userPrefs.birthday, DateUtil.Format.DATE_US.string), DateUtil.Format.DATE_BR.string))
            objSaved.put("CPFTitularCartao", userPrefs.cpf)
            objSaved.put("TelefoneTitularCartao", userPrefs.phone)

            userPrefs.dadosPagamentoCartaoCredito = objSaved
        }

        if(objSaved != null && objSaved.optString("NumeroCartao") != null) {
            findViewById<CheckBox>(R.id.checkboxSavePayment).isChecked = true

            // Skipped for the Pagseguro subclass; the Mobypay subclass reads brands from "Cartoes"
            // after adding its instalment key, and any other class reads "Bandeiras".
            if (this::class.java.simpleName != OrderPaymentOnlinePagseguroActivity::class.java.simpleName) {
                var bandeiras: JSONArray

                if (this::class.java.simpleName == OrderPaymentOnlineMobypayActivity::class.java.simpleName) {
                    (this as OrderPaymentOnlineMobypayActivity).addParcelaKey(extraObjetoPagamento.getJSONObject(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO))

                    bandeiras = extraObjetoPagamento.getJSONObject(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO).getJSONArray("Cartoes")
                } else {
                    bandeiras = extraObjetoPagamento.getJSONObject(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO).getJSONArray("Bandeiras")
                }

                // Defaults to the first brand, and when several match the saved CodigoBandeira the
                // last match wins; with an empty array getJSONObject(0) throws.
                var bandeiraSelected = bandeiras.getJSONObject(0)
                for(j in 0 until bandeiras.length()) {
                    val bandeiraTemp = bandeiras.getJSONObject(j)

                    if(bandeiraTemp.optString("Codigo") == objSaved.getString("CodigoBandeira")) {
                        bandeiraSelected = bandeiras.getJSONObject(j)
                    }
                }

                alterarBandeira(bandeiraSelected)
            }

            findViewById<TextInputEditText>(R.id.inputCreditCardNumber).setText(objSaved.optString("NumeroCartao"))
            findViewById<TextInputEditText>(R.id.inputCreditCardName).setText(objSaved.optString("NomeNoCartao"))
            findViewById<TextInputEditText>(R.id.inputCreditCardCV).setText(objSaved.optString("CodigoSeguranca"))

            // Both spinners fall back to index 0, the hint, when the saved value is not in the
            // list; for example a saved year that is now past matches nothing.
            var idxMonth = 0
            for(idx in 0 until spinnerMonthStrings.size) {
                if(spinnerMonthStrings[idx] == objSaved.optString("DataExpiracao_Mes")) {
                    idxMonth = idx
                }
            }
            findViewById<Spinner>(R.id.spinnerCreditCardMonth).setSelection(idxMonth)

            var idxYear = 0
            for(idx in 0 until spinnerYearStrings.size) {
                if(spinnerYearStrings[idx] == objSaved.optString("DataExpiracao_Ano")) {
                    idxYear = idx
                }
            }
            findViewById<Spinner>(R.id.spinnerCreditCardYear).setSelection(idxYear)

            findViewById<TextInputEditText>(R.id.inputCPF).setText(objSaved.optString("CPFTitularCartao"))
            findViewById<TextInputEditText>(R.id.inputPhone).setText(objSaved.optString("TelefoneTitularCartao"))

            // Expects dd/MM/yyyy: "15/03/1990" gives day 15, month index 2 and year 1990. A
            // shorter or non-numeric string throws inside the try, leaving the field empty and the
            // default picker date in place.
            val date = objSaved.optString("DataNascimentoTitularCartao")
            val birthDate = date
            if (birthDate != null) {
                try {
                    val objCalendarBirthDate = Calendar.getInstance()
                    objCalendarBirthDate.set(Calendar.DAY_OF_MONTH, birthDate.substring(0, 2).toInt())
                    objCalendarBirthDate.set(Calendar.MONTH, birthDate.substring(3, 5).toInt() - 1)
                    objCalendarBirthDate.set(Calendar.YEAR, birthDate.substring(6, 10).toInt())
                    setBirthDateOnClickListener(objCalendarBirthDate)

                    findViewById<TextInputEditText>(R.id.inputBirthDate).setText(objSaved.optString("DataNascimentoTitularCartao"))
                } catch (e: Exception) {
                    Log.d("birthDate", e.message!!)
                }
            }
            // Selected by API id, because EnderecoCobrancaId stores the API id and not the local
            // row id.
            selectAddressByApiId(objSaved.optInt("EnderecoCobrancaId"))
        } else {
            selectAddress(-1)
            findViewById<CheckBox>(R.id.checkboxSavePayment).isChecked = false
        }
    }

    /**
     * When the save box is ticked, stores the current brand, address and typed card fields in
     * preferences; when it is unticked, stores null. Called only after a card payment succeeds.
     */
    fun salvarDadosCartao() {
        var objSaved: JSONObject? = null
        if (findViewById<CheckBox>(R.id.checkboxSavePayment).isChecked) {
            objSaved = JSONObject()

            // JSONObject.get throws if a key is absent; in card mode createObjectPagamento has
            // already added these keys, possibly as JSONObject.NULL.
            objSaved.put("EnderecoCobrancaId", objPagamento["EnderecoCobrancaId"])
            objSaved.put("CodigoBandeira", objPagamento["CodigoBandeira"])
            objSaved.put("TipoCartao", objPagamento["TipoCartao"])
            objSaved.put("NumeroCartao", findViewById<TextInputEditText>(R.id.inputCreditCardNumber).text.toString())
            objSaved.put("NomeNoCartao", findViewById<TextInputEditText>(R.id.inputCreditCardName).text.toString())
            objSaved.put("DataExpiracao_Mes", findViewById<Spinner>(R.id.spinnerCreditCardMonth).selectedItem.toString())
            objSaved.put("DataExpiracao_Ano", findViewById<Spinner>(R.id.spinnerCreditCardYear).selectedItem.toString())
            objSaved.put("DataNascimentoTitularCartao", findViewById<TextInputEditText>(R.id.inputBirthDate).text.toString())
            objSaved.put("CPFTitularCartao", findViewById<TextInputEditText>(R.id.inputCPF).text.toString())
            objSaved.put("TelefoneTitularCartao", findViewById<TextInputEditText>(R.id.inputPhone).text.toString())
        }

        userPrefs.dadosPagamentoCartaoCredito = objSaved
    }

    /**
     * Returns a LiveData that turns true once the address list has been copied, so callers can
     * wait on it before selecting an address.
     */
    fun loadListAddress(): MutableLiveData<Boolean> {
        val mutableLiveData = MutableLiveData<Boolean>()

        observerGetAddress = addressViewModel.list
        observerGetAddress?.observe(this, Observer { list ->
            observerGetAddress?.removeObservers(this)

            // Replaced with a fresh list, not cleared, keeping only AddressModel entries from the
            // generic list.
            arrayListAddress = arrayListOf()
            list.forEach { item ->
                if (item is AddressModel) {
                    arrayListAddress.add(item)
                }
            }

            mutableLiveData.value = true
        })

        return mutableLiveData
    }

    /**
     * Opens the address screen in selection mode and passes the current billing address's API id
     * so it can be highlighted; the reply comes back as a local id in onActivityResult.
     */
    fun openModalSelectAddress() {
        val intent = Intent(applicationContext, AddressActivity::class.java)
        intent.putExtra("EXTRA_MODAL_SELECT", true)

        val selectedAddressApiId = objPagamento.opt("EnderecoCobrancaId")
        if(selectedAddressApiId != null && selectedAddressApiId != JSONObject.NULL) {
            intent.putExtra("EXTRA_MODAL_SELECTED_ID", selectedAddressApiId as Int)
        }

        startActivityForResult(intent, CODE_REQUEST_ADDRESS)
    }

    /**
     * Turns an API id into a list position; no match leaves -1, which selectAddress shows as "no
     * address".
     */
    fun selectAddressByApiId(apiId: Int) {
        var addressSeletedPosition = -1
        arrayListAddress.forEachIndexed { idx, address ->
            if(address.apiid == apiId) {
                addressSeletedPosition = idx
            }
        }

        selectAddress(addressSeletedPosition)
    }

    /**
     * Same lookup by local row id; when ids repeat, the last match is used.
     */
    fun selectAddress(addressID: Long) {
        var addressSeletedPosition = -1
        arrayListAddress.forEachIndexed { idx, address ->
            if(address.id == addressID) {
                addressSeletedPosition = idx
            }
        }

        selectAddress(addressSeletedPosition)
    }

    /**
     * Shows just the chosen address and stores its API id in objPagamento. Position -1, or an
     * index outside the list (which throws), goes to the catch, which shows the empty box and sets
     * EnderecoCobrancaId to JSONObject.NULL.
     */
    fun selectAddress(position: Int) {
        try {
            if(position == -1 || arrayListAddress[position] == null) {
                throw Exception("selectAddress endereço nao encontrado")
            }
            findViewById<RecyclerView>(R.id.listAddresses).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutNoAddress).visibility = View.GONE
            addressAdapter.swap(arrayListOf(arrayListAddress[position]))

            objPagamento.put("EnderecoCobrancaId", arrayListAddress[position].apiid)
        } catch (e: Exception) {
            findViewById<RecyclerView>(R.id.listAddresses).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutNoAddress).visibility = View.VISIBLE
            objPagamento.put("EnderecoCobrancaId", JSONObject.NULL)
        }
    }

    /**
     * Applies a brand object that needs "Bandeira", "Codigo" and "Parcela"; a missing key throws
     * JSONException. The two flags let callers skip updating the icon or the label.
     */
    fun alterarBandeira(objectBandeira: JSONObject, alterarImagem: Boolean? = true, exibirNomeCartao: Boolean? = true) {
        if(alterarImagem == true) {
            findViewById<ImageView>(R.id.imgCreditCard).setImageResource(getIconBandeiraCreditCard(objectBandeira.getString("Bandeira")))
        }
        if(exibirNomeCartao == true) {
            findViewById<TextView>(R.id.labelBandeiraName).text = objectBandeira.getString("Bandeira")
            findViewById<TextView>(R.id.labelBandeiraName).visibility = View.VISIBLE
        }

        objPagamento.put("TipoCartao", objectBandeira.getString("Bandeira"))
        objPagamento.put("CodigoBandeira", objectBandeira.getString("Codigo"))

        // The instalment options depend on the brand, so the dialog is reloaded and the earlier
        // instalment choice is cleared by the call below.
        orderParcelamentoDialog.setObjectParcelamento(objectBandeira.getJSONArray("Parcela"))

        selectNumeroParcelas()
    }

    /**
     * Called with no arguments it clears the instalment choice in objPagamento and shows the "not
     * selected" view.
     */
    fun selectNumeroParcelas(numeroParcelas: String? = null, textoParcela: String? = null) {
        if (numeroParcelas != null) {
            objPagamento.put("NumeroParcelas", numeroParcelas)
        }else {
            objPagamento.put("NumeroParcelas", JSONObject.NULL)
        }

        if (numeroParcelas == null) {
            findViewById<TextView>(R.id.layoutParcelamentoUnselected).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutParcelamentoSelected).visibility = View.GONE
        }else {
            findViewById<TextView>(R.id.layoutParcelamentoUnselected).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutParcelamentoSelected).visibility = View.VISIBLE

            // Splits the text at " . ": "A . B" puts A in the instalment label and B in the total
            // label; with no separator, index 1 throws and both labels are cleared.
            if (textoParcela != null) {
                try {
                    val textParcels = textoParcela.split(" . ")
                    findViewById<TextView>(R.id.labelValorParcela).text = textParcels[0].trim()
                    findViewById<TextView>(R.id.labelValorTotal).text = textParcels[1].trim()
                }catch(e: Exception) {
                    findViewById<TextView>(R.id.labelValorParcela).text = ""
                    findViewById<TextView>(R.id.labelValorTotal).text = ""
                }
            }
        }
    }

    protected fun initCreditCardMonth(initialPosition: Int? = null) {
        val objAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerMonthStrings)
        objAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)

        findViewById<Spinner>(R.id.spinnerCreditCardMonth).adapter = objAdapter
    }

    protected fun initCreditCardYear(initialPosition: Int? = null) {
        val objAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerYearStrings)
        objAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)

        findViewById<Spinner>(R.id.spinnerCreditCardYear).adapter = objAdapter
    }

    /**
     * The listener writes picked dates back into the same Calendar, so the next time the picker
     * opens it starts at the last chosen date. Calling this again replaces the field's click
     * listener.
     */
    protected fun setBirthDateOnClickListener(birthDate: Calendar) {
        val onDateSetListener = DatePickerDialog.OnDateSetListener { view: DatePicker, year: Int, month: Int, day: Int ->
            birthDate[Calendar.DAY_OF_MONTH] = day
            birthDate[Calendar.MONTH] = month
            birthDate[Calendar.YEAR] = year

            findViewById<TextInputEditText>(R.id.inputBirthDate).setText(DateUtil.formatDate(birthDate, DateUtil.Format.DATE_BR.string))
        }

        findViewById<TextInputEditText>(R.id.inputBirthDate).setOnClickListener {
            val objDatePickerDialog = DatePickerDialog(this, onDateSetListener, birthDate[Calendar.YEAR], birthDate[Calendar.MONTH], birthDate[Calendar.DAY_OF_MONTH])
            // Limited to today, so a future birth date cannot be chosen.
            objDatePickerDialog.datePicker.maxDate = Date().time
            objDatePickerDialog.show()
        }
    }

    /**
     * Starts objPagamento with the order id, a null billing address, and the keys that each method
     * or subclass needs, set to JSONObject.NULL for later steps to fill in.
     */
    fun createObjectPagamento() {
        objPagamento.put("PedidoId", apiID)
        objPagamento.put("EnderecoCobrancaId", JSONObject.NULL)
        when(extraObjetoPagamento.getString("FormaPagamentoCodigo").lowercase()) {
            "boleto" -> {
                val objFormaDePagamento = JSONObject()
                // Fixed method entry sent with every boleto request.
                objFormaDePagamento.put("Codigo", 3)
                objFormaDePagamento.put("Forma", "Boleto")
                objFormaDePagamento.put("Bandeira", "")
                objFormaDePagamento.put("TrocoPara", 0)
                objFormaDePagamento.put("QuantidadeCheque", 0)

                objPagamento.put("FormaDePagamento", objFormaDePagamento)
            }
            "cartaocredito", "credit_card" -> {
                objPagamento.put("CodigoBandeira", JSONObject.NULL)
                objPagamento.put("TipoCartao", JSONObject.NULL)
                objPagamento.put("NumeroCartao", JSONObject.NULL)
                objPagamento.put("CodigoSeguranca", JSONObject.NULL)
                objPagamento.put("NomeNoCartao", JSONObject.NULL)
                objPagamento.put("DataExpiracao", JSONObject.NULL)
                // Takes the total from orderModel as it stands when this runs.
                objPagamento.put("ValorTotal", orderModel.valorTotal)
                objPagamento.put("NumeroParcelas", JSONObject.NULL)

                // Compares simple class names, so only these two exact subclasses get their extra
                // keys.
                when(this.javaClass.simpleName) {
                    OrderPaymentOnlinePagseguroActivity::class.java.simpleName -> {
                        objPagamento.put("PagSeguroSenderHash", JSONObject.NULL)
                        objPagamento.put("PagSeguroCreditCardToken", JSONObject.NULL)

                        objPagamento.put("DataNascimentoTitularCartao", JSONObject.NULL)
                        objPagamento.put("CPFTitularCartao", JSONObject.NULL)
                        objPagamento.put("DDDTitularCartao", JSONObject.NULL)
                        objPagamento.put("TelefoneTitularCartao", JSONObject.NULL)
                    }
                    OrderPaymentOnlineMobypayActivity::class.java.simpleName -> {
                        objPagamento.put("fingerprintID", JSONObject.NULL)
                    }
                }
            }
        }
        
        println("Objeto Pagamento criado: ${objPagamento}")
    }

    /**
     * A null or empty message from validatePaymentBoleto means the request is valid; otherwise the
     * message is shown and no request is sent.
     */
    fun gerarBoleto() {
        val validaResultMessage = orderViewModel.validatePaymentBoleto(objPagamento)
        if (validaResultMessage.isNullOrEmpty()) {
            orderViewModel.loading.value = true
            orderViewModel.setFormaPagamento(objPagamento).observe(this, Observer { response ->
                if (response != null && response.success) {
                    // On success the response is mapped to payment data for the local order id and
                    // saved, and the screen finishes only after the save reports back.
                    val orderDadosPagamentoModel = OrderMap.ResponseFormaPagamentoToOrderDadosPagamento(response, orderModel.id)

                    orderViewModel.saveOrderDadosPagamentoDB(orderDadosPagamentoModel)
                        .observe(this, Observer {
                            orderViewModel.loading.value = false
                            pagamentoFinalizado()
                        })
                } else {
                    orderViewModel.loading.value = false
                    orderViewModel.alertMessage.value = getString(R.string.error_standard_request_internet)
                }
            })
        } else {
            orderViewModel.loading.value = false
            orderViewModel.alertMessage.value = validaResultMessage
        }
    }

    /**
     * A boleto goes to the bank slip screen with the local order id; any other method saves or
     * clears the card data first and then shows the generic success screen. Both paths set
     * RESULT_CODE_PAYMENT_SUCCESSFUL and close this activity.
     */
    fun pagamentoFinalizado() {
        when(extraObjetoPagamento.getString("FormaPagamentoCodigo").lowercase()) {
            "boleto" -> {
                val intent = Intent(this, OrderBilletSendSuccessfulActivity::class.java)
                intent.putExtra("EXTRA_ID", orderModel.id)
                startActivity(intent)
            }
            else -> {
                salvarDadosCartao()
                startActivity(Intent(this, OrderPaymentOnlineSuccessfulActivity::class.java))
            }
        }

        setResult(RESULT_CODE_PAYMENT_SUCCESSFUL)
        finish()
    }

    /**
     * The action-bar up arrow acts like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode) {
            CODE_REQUEST_ADDRESS -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picker returns a local row id, and -1 means no selection; the list is
                    // reloaded before selecting, so a newly added address can be found.
                    val valueId = data.getLongExtra("EXTRA_MODAL_SELECTED_ID", -1)
                    if(valueId != -1L) {
                        loadListAddress().observe(this, Observer {
                            selectAddress(valueId)
                        })
                    }
                }
            }
        }
    }
}
