/*
 * Builds an address entry form whose state and city lists come from bundled JSON assets, each with
 * a placeholder entry at index 0, and connects the view model's loading and message streams to the
 * screen. Subclasses then call initInputCep, initAddressType, initStateAndCity and initBtnSave. A
 * complete eight-digit CEP triggers a lookup that fills street, neighborhood, state and city;
 * selectCityAfterState carries the city name across the state change so the state spinner's
 * listener can select it after filtering cities. Saving builds an AddressModel from the inputs and
 * finishes with resultCodeAddressFields once the saved model has a nonzero id.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AddressViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumAddressTypeUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.viewmodel.AddressViewModel
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import kotlinx.android.synthetic.main.activity_address_update.*

import org.json.JSONArray
import org.json.JSONObject

open class AddressFieldsActivity: BaseActivity() {

    /**
     * Created in onCreate from the application; used to strip the CEP down to digits before
     * checking its length.
     */
    lateinit var stringUtil: StringUtil

    protected lateinit var viewModel: AddressViewModel

    /**
     * City name waiting to be selected once the state listener has rebuilt the city list; the
     * listener consumes it and resets it to null.
     */
    var selectCityAfterState: String? = null

    /**
     * Starts as the home type id; initAddressType and the type spinner listener replace it, and
     * onNothingSelected restores it.
     */
    var selectedAddressTypeId = EnumAddressTypeUtil.AddressId.home.addressId
    /**
     * True from a save click until the save observer fires, so the loading overlay stays visible
     * while saving.
     */
    var saving = false
    /**
     * Blocks a second CEP lookup while one is pending; reset as soon as the lookup observer fires.
     */
    var callingApiCep = false

    private lateinit var jsEstados: JSONArray
    private lateinit var jsCidades: JSONArray

    private lateinit var jsonObjectEstadoEmpty: JSONObject
    private lateinit var jsonObjectCidadeEmpty: JSONObject

    /**
     * Indices match state spinner positions: index 0 is the placeholder and index i is asset entry
     * i-1.
     */
    var arrayEstados: JSONArray = JSONArray()
    /**
     * Every city of every state plus the placeholder; a city belongs to the state whose "ID"
     * equals its "Estado".
     */
    private var arrayCidades: JSONArray = JSONArray()

    private val estadosStrings: ArrayList<String> = arrayListOf()

    private lateinit var adapterEstados: ArrayAdapter<String>
    /**
     * Stays 0, the placeholder, when no state's Sigla matches the requested initial state.
     */
    private var initialAddressStatePosition = 0
    private var initialAddressTypePosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        stringUtil = StringUtil(this.application)

        setContentView(R.layout.activity_address_update)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        setupMaskCEP(inputCep)

        // Parsed once per creation; the placeholders are put first so the loops below shift every
        // asset entry up by one.
        jsEstados = JSONArray(readJSONFromAsset("estados.json"))
        jsCidades = JSONArray(readJSONFromAsset("cidades.json"))

        // ID "0" marks the placeholder; the state listener checks for it to choose which hint the
        // city list shows.
        jsonObjectEstadoEmpty = JSONObject("{\"ID\": \"0\",\"Sigla\": \"\",\"Nome\": \"" + applicationContext.getString(R.string.hint_select) + "\"}")
        jsonObjectCidadeEmpty = JSONObject("{\"ID\": \"0\",\"Estado\": \"\",\"Nome\": \"" + applicationContext.getString(R.string.hint_select_state) + "\"}")

        arrayEstados.put(jsonObjectEstadoEmpty)
        for (estado in 0 until jsEstados.length()) {
            arrayEstados.put(jsEstados.getJSONObject(estado))
        }

        arrayCidades.put(jsonObjectCidadeEmpty)
        for (cidade in 0 until jsCidades.length()) {
            arrayCidades.put(jsCidades.getJSONObject(cidade))
        }

        viewModel = ViewModelProviders.of(this, AddressViewModelFactory(application)).get(AddressViewModel::class.java)

        // The overlay shows when the view model is loading or a save is in progress.
        viewModel.loading.observe(this, Observer { loading ->
            val visible = loading == true || saving
            viewLoading.findViewById<View>(R.id.viewLoading_mask).visibility = (if (visible) View.VISIBLE else View.GONE)
            viewLoading.findViewById<View>(R.id.viewLoading_progress).visibility = (if (visible) View.VISIBLE else View.GONE)
        })

        // Null or empty messages are ignored, so clearing a message does not show an empty one.
        viewModel.toastMessage.observe(this, Observer { msg ->
            if (msg?.isNotEmpty() == true)
                showMessage(msg)
        })

        viewModel.alertMessage.observe(this, Observer { alert ->
            if (alert?.isNotEmpty() == true)
                showMessage(alert)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow closes the screen without setting a result.
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    protected fun changeVisibilityInputs(visible: Boolean) {
        // Spinners become INVISIBLE and keep their space, while text fields become GONE and
        // collapse.
        val visibility: Int = if (visible) View.VISIBLE else View.INVISIBLE
        val visibilityGone: Int = if (visible) View.VISIBLE else View.GONE

        layoutSpiAddressType.visibility = visibility
        inputLayoutAddress.visibility = visibilityGone
        inputLayoutNumber.visibility = visibilityGone
        inputLayoutComplement.visibility = visibilityGone
        inputLayoutNeighborhood.visibility = visibilityGone
        layoutSpiAddressState.visibility = visibility
        layoutSpiAddressCity.visibility = visibility
    }

    /**
     * Leaves the CEP field untouched; resetting the state spinner to 0 lets its listener show the
     * "select state" city list.
     */
    fun clearInputs() {
        inputAddress.setText("")
        inputNumber.setText("")
        inputComplement.setText("")
        inputNeighborhood.setText("")

        spinnerAddressState.setSelection(0)
        spinnerAddressCity.setSelection(0)
    }

    protected fun initInputCep() {
        inputCep.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Example: "01310-100" reduces to eight digits and starts a lookup; any other
                // digit count hides the fields and clears them.
                if (p0?.isEmpty() == false && !callingApiCep) {
                    val cep = stringUtil.onlyNumbers("$p0")

                    if (cep.length == 8) {
                        callingApiCep = true

                        viewModel.getByCep(cep, true).observe(this@AddressFieldsActivity, Observer<Response.AddressByCepObject> { addressByCep ->
                            callingApiCep = false

                            // Captured before clearInputs moves the state spinner to 0, because
                            // the spinner reports only a position different from the last one it
                            // reported.
                            val previousStatePosition = spinnerAddressState.selectedItemPosition
                            clearInputs()
                            changeVisibilityInputs(true)

                            // A null lookup result leaves the fields cleared but visible for
                            // manual entry.
                            if (addressByCep != null) {
                                inputAddress.setText(addressByCep.logradouro)
                                inputNeighborhood.setText(addressByCep.bairro)

                                // Searches by Sigla without breaking, so the last matching state
                                // is the one applied.
                                for (i in 0 until arrayEstados.length()) {
                                    if (arrayEstados.getJSONObject(i).getString("Sigla") == addressByCep.estado) {
                                        selectCityAfterState = addressByCep.cidade
                                        // Selecting a different state fires the state spinner
                                        // listener, which filters the cities and then picks
                                        // selectCityAfterState; the same state is applied directly.
                                        spinnerAddressState.setSelection(i)
                                        if (i == previousStatePosition)
                                            spinnerAddressState.onItemSelectedListener?.onItemSelected(spinnerAddressState, null, i, i.toLong())
                                    }
                                }
                            }
                        })

                    } else {
                        changeVisibilityInputs(false)
                        clearInputs()
                    }

                }
            }

        })
    }

    /**
     * initValue is compared with each type's id; without a match the previous
     * initialAddressTypePosition is kept.
     */
    protected fun initAddressType(initValue: Int = 0) {

        val addressTypeList = EnumAddressTypeUtil.getList()

        var arraySpinner: MutableList<String> = arrayListOf()
        var index = 0
        for (type in addressTypeList) {
            arraySpinner.add(type.getValue(EnumAddressTypeUtil.AddressKeys.label.addressKey).toString())
            if(type.getValue(EnumAddressTypeUtil.AddressKeys.addressId.addressKey) == initValue)
                initialAddressTypePosition = index

            index++
        }
        // Set to the first type's id; the listener overwrites it when the spinner reports its
        // selection at initialAddressTypePosition.
        this.selectedAddressTypeId = addressTypeList.first().getValue(EnumAddressTypeUtil.AddressKeys.addressId.addressKey).toString().toInt()

        val adapter = ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, arraySpinner)
        adapter.setDropDownViewResource(
            android.R.layout.simple_dropdown_item_1line)
        spinnerAddressType.adapter = adapter


        spinnerAddressType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Positions map straight onto addressTypeList because the adapter was filled in
                // the same order.
                this@AddressFieldsActivity.selectedAddressTypeId  = addressTypeList.get(position).getValue(EnumAddressTypeUtil.AddressKeys.addressId.addressKey).toString().toInt()
            }
            override fun onNothingSelected(arg0: AdapterView<*>?) {
                this@AddressFieldsActivity.selectedAddressTypeId =  EnumAddressTypeUtil.AddressId.home.addressId
            }
        }
        spinnerAddressType.setSelection(initialAddressTypePosition)
    }

    protected fun initStateAndCity(initialState: String? = "", initialCity: String? = "") {

        // Until a state is chosen, the city spinner lists every city name in the arrays.
        val arraySpinner: MutableList<String> = arrayListOf()
        for (cidade in 0 until arrayCidades.length()) {
            arraySpinner.add(arrayCidades.getJSONObject(cidade).getString("Nome"))
        }

        val adapterCidades = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraySpinner)
        adapterCidades.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)

        spinnerAddressCity.adapter = adapterCidades

        // Labels are appended to estadosStrings, whose order matches arrayEstados and therefore
        // the spinner positions.
        for (index in 0 until arrayEstados.length()) {
            val item = arrayEstados.getJSONObject(index)
            estadosStrings.add(item.getString("Nome"))
            if(item.getString("Sigla") == initialState)
                this.initialAddressStatePosition = index
        }

        adapterEstados = ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, estadosStrings)
        adapterEstados.setDropDownViewResource(
            android.R.layout.simple_dropdown_item_1line)
        spinnerAddressState.adapter = adapterEstados


        spinnerAddressState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            // Rebuilds the city list for the chosen state. Example: the placeholder state (ID 0)
            // yields only the "select state" hint; a real state yields the "select" hint followed
            // by every city whose "Estado" equals that state's ID.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val estadoSelected = arrayEstados.getJSONObject(position)
                val arrayCidadesFilter: ArrayList<String> = arrayListOf()
                if (estadoSelected.getString("ID").toInt() == 0) {
                    arrayCidadesFilter.add(getString(R.string.hint_select_state))
                } else {
                    arrayCidadesFilter.add(getString(R.string.hint_select))
                }

                for (cidade in 0 until arrayCidades.length()) {
                    val cidadeFilter = arrayCidades.getJSONObject(cidade)
                    if (cidadeFilter.getString("Estado") == estadoSelected.getString("ID")) {
                        arrayCidadesFilter.add(cidadeFilter.getString("Nome"))
                    }
                }

                // adapterCidades is the adapter set on the city spinner above, so updating it
                // changes the list in place.
                adapterCidades.clear()
                adapterCidades.addAll(arrayCidadesFilter)
                adapterCidades.notifyDataSetChanged()

                // vai escolher cidade após selecionar um dado estado
                val selectionCity = selectCityAfterState
                if (selectionCity.isNullOrEmpty()) {
                    spinnerAddressCity.setSelection(0)
                } else {
                    // The last matching index wins; without a match the spinner falls back to 0,
                    // the hint. Only the pending name is trimmed, not the list entries.
                    var i = 0
                    if (arrayCidadesFilter.size > 0)
                        for (index in arrayCidadesFilter.indices) {
                            if (arrayCidadesFilter[index] == this@AddressFieldsActivity.selectCityAfterState?.trim()) {
                                i = index
                            }
                        }
                    spinnerAddressCity.setSelection(i)
                    // Cleared so later manual state changes do not reselect this city.
                    selectCityAfterState = null
                }
            }

        }

        // The initial city is applied only through the state listener, so it is ignored when no
        // initial state is given.
        if(!initialState.isNullOrEmpty()){
            if(!initialCity.isNullOrEmpty())
                selectCityAfterState = initialCity
            spinnerAddressState.setSelection(this@AddressFieldsActivity.initialAddressStatePosition)
        }
    }

    protected fun initBtnSave(addressId: Long = 0, addressApiId: Int? = null) {
        btnSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                saving = true
                val selectedCity = spinnerAddressCity.selectedItem.toString()
                // Either hint label counts as no city and is saved as an empty string.
                val city = if (selectedCity in arrayOf(getString(R.string.hint_select), getString(R.string.hint_select_state))) {
                    ""
                } else selectedCity

                val cep = inputCep.text.toString()
                val address = inputAddress.text.toString()
                val number = inputNumber.text.toString()
                val district = inputNeighborhood.text.toString()
                // The state comes from arrayEstados at the spinner position, so the placeholder
                // yields its own Sigla.
                val state = arrayEstados.getJSONObject(spinnerAddressState.selectedItemPosition).getString("Sigla")
                val complement = inputComplement.text.toString()

                val addressModel = AddressModel(id = addressId,
                    apiid = addressApiId,
                    cep = cep,
                    endereco = address,
                    numero = number,
                    bairro = district,
                    cidade = city,
                    estado = state,
                    complemento = complement,
                    tipo = selectedAddressTypeId
                )

                // saving is reset whether or not the save succeeds; only a non-null model with an
                // id other than 0 closes the screen.
                viewModel.saveAddress(addressModel).observe(this@AddressFieldsActivity, Observer<AddressModel> { address ->
                    if(address != null && address.id != 0L) {
                        println("SyncAddress endereço salvo com id${address.id}")
                        // Tells the calling screen the address was saved before this one closes.
                        setResult(resultCodeAddressFields)
                        finish()
                    }

                    saving = false
                })
            }
        })
    }

    companion object {

        /**
         * Result code sent back on a successful save; extraID is the intent extra key.
         */
        val resultCodeAddressFields: Int = 10
        const val extraID: String = "EXTRA_ID"
    }
}
