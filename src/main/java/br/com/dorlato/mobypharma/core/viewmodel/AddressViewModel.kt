/*
 * Backs the address screens with LiveData built from AddressRepository calls, each subscribed on
 * the io scheduler and observed on the Android main thread. The sync method links several stages
 * through MutableLiveData flags watched with observeForever. It first sends pending local
 * addresses to the API one at a time. It can then pull the API list, merge it into the local
 * database while keeping the local id and tipo, and delete local rows whose api id the API no
 * longer returns. saveAddress validates first, stores locally, sends to the API and stores again
 * with the returned api id, while loading and toastMessage carry progress and messages to the
 * view.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.dorlato.app.data.mapper.AddressMap
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.Validator
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.data.repository.AddressRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Keeps one addresses LiveData that is shared by every read of list, while the other public
 * methods return a new LiveData on each call.
 */
class AddressViewModel(
    application: Application,
    private val addressRepository: AddressRepository
) : BaseViewModel(application){

    var context = application.applicationContext
    /**
     * Filled by loadData, and the same instance is returned on each read of list, so observers see
     * every reload.
     */
    private var addresses = MutableLiveData<List<IModel>>()
    private val stringUtil = StringUtil(application)

    /**
     * Each read of this property starts a new database query, so repeated reads cause repeated
     * loads and turn loading on again.
     */
    val list: LiveData<List<IModel>>
        get() {
            this.loadData()
            return addresses
        }

    /**
     * getApiAndRefreshBD false stops right after the upload stage. startLoading sets loading to
     * true at the start, and stopLoadingOnFinish sets it to false once syncComplete becomes true.
     * The error callbacks also move the chain forward instead of ending it.
     */
    fun sync(getApiAndRefreshBD: Boolean = true, startLoading: Boolean = false, stopLoadingOnFinish: Boolean = false) : LiveData<Boolean> {

        if(startLoading) loading.value = true

        val log = { message: String? ->
        }

        val syncComplete = MutableLiveData<Boolean>()
        val getListFromDBToSyncInAPIFinished = MutableLiveData<Boolean>()
        // If the repository source emits more than once, only the first emission or error fills
        // the list and raises the finished flag.
        var alreadyCalledListDB: Boolean = false
        val listDBToSyncInApi = ArrayList<AddressModel>()
        log("Consultando endereços do banco para sincronizar na API")
        addressRepository.getListFromDBToSyncInAPI()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ list ->
                if(!alreadyCalledListDB){
                    alreadyCalledListDB = true
                    log("${list.size} endereços para sincronizar")
                    if(list.isNotEmpty()){
                        for(AddressModel in list){
                            listDBToSyncInApi.add(AddressModel)
                        }
                    }
                    // Setting this flag starts the upload through the observer registered below.
                    // LiveData gives its latest value to observers added after it was set, so the
                    // upload still starts if the value arrives before that observer is registered.
                    getListFromDBToSyncInAPIFinished.value = true
                }
            }, { throwable ->
                if(!alreadyCalledListDB){
                    alreadyCalledListDB = true
                    log(throwable.message)
                    // A failed read of pending addresses is handled like an empty list, so the
                    // sync goes on to the API stage.
                    getListFromDBToSyncInAPIFinished.value = true
                }
            })


        // Becomes true once every pending address has been tried, whether or not it succeeded.
        val listAddressSyncFinished = MutableLiveData<Boolean>()
        // Sends the pending addresses one by one, moving to the next after each response
        fun sendAddress(positionList: Int){
            // Recursion ends here. With 3 pending addresses the calls are sendAddress(0), (1) and
            // (2), and sendAddress(3) takes this branch.
            if(positionList >= listDBToSyncInApi.size){
                listAddressSyncFinished.value = true
            }else{
                val AddressModel = listDBToSyncInApi[positionList]
                var positionList = positionList
                log("Enviando endereço. ID: ${AddressModel.id} - ApiID: ${AddressModel.apiid}")
                // The next address is sent only from a callback of this request, or of the local
                // save that follows it, so uploads never overlap.
                addressRepository.saveAddressApi(AddressMap.AddressModelToRequestAdressUpdate(AddressModel))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ result ->
                        if(result.success){
                            val apiId = result.enderecoId
                            log("Endereço enviado com sucesso")
                            log("Atualizando endereço no banco de dados (Setando sync=true e apiid=$apiId)")
                            // Writes the API's id and sync=true onto the row before saving it
                            // locally.
                            AddressModel.apiid = apiId
                            AddressModel.sync = true
                            addressRepository.saveAddressDB(AddressModel)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe({
                                    log("Endereço salvo com sucesso no banco de dados")
                                    positionList++
                                    sendAddress(positionList)
                                }, {throwable ->
                                    log("Erro ao salvar no banco de dados: ${throwable.message}")
                                    positionList++
                                    sendAddress(positionList)
                                })
                        }else{
                            // A rejected address is skipped and left as it was locally, and the
                            // loop moves on to the next one.
                            log("Erro ao enviar endereço: ${result.errors[0]}")
                            positionList++
                            sendAddress(positionList)
                        }
                    },{ throwable ->
                        log("Erro ao enviar endereço: ${throwable.message}")
                        positionList++
                        sendAddress(positionList)
                    })
            }
        }

        // Starts the upload once the pending list is ready. An empty list goes straight to the
        // completion flag.
        getListFromDBToSyncInAPIFinished.observeForever {
            if(listDBToSyncInApi.isNotEmpty()){
                log("Atualizando endereços na API")
                sendAddress(0)
            }else{
                listAddressSyncFinished.value = true
            }
        }

        // When true, the end of the upload starts a full download and merge. Otherwise the sync
        // ends right after the upload.
        if(getApiAndRefreshBD) {
            listAddressSyncFinished.observeForever {
                log("Consultando endereços na API para atualizar no banco local")
                val listAddressAPI = ArrayList<AddressModel>()
                val listAddressDB = ArrayList<AddressModel>()
                val getListApiFinished = MutableLiveData<Boolean>()
                val getListDBFinished = MutableLiveData<Boolean>()
                // Used only as a set of the api ids returned by the API, and the stored value 0 is
                // never read.
                val positionApiIDInListApi = HashMap<Int, Int>()

                addressRepository.getListFromApi()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ list ->
                        log("${list.size} endereços encontrados")
                        if (list.isNotEmpty()) {
                            for (AddressModel in list) {
                                val apiId = AddressModel.apiid
                                // API entries without an api id are dropped, so the apiid!! below
                                // holds for every entry of listAddressAPI.
                                if(apiId != null) {
                                    listAddressAPI.add(AddressModel)
                                    positionApiIDInListApi.put(apiId, 0)
                                }
                            }
                        }
                        getListApiFinished.value = true
                    }, { throwable ->
                        log("Erro ao consultar endereços da API: ${throwable.message}")
                        // false here ends the sync without touching the local database.
                        getListApiFinished.value = false
                    })

                getListApiFinished.observeForever { getListApiSuccess ->
                    if(getListApiSuccess == true) {
                        // Maps each api id to its index in listAddressDB. For example, local rows
                        // [A(apiid 7), B(null), C(apiid 9)] give {7→0, 9→2}, and rows without an
                        // api id stay in the list but are not indexed.
                        val positionApiIDInListDB = HashMap<Int, Int>()
                        val listUpdateDB = ArrayList<AddressModel>()
                        var alreadyCalledListDB: Boolean = false

                        log("Consultando endereços do banco local")
                        addressRepository.getListFromDB()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe({ list ->
                                if(!alreadyCalledListDB){
                                    alreadyCalledListDB = true
                                    log("${list.size} endereços encontrados")
                                    if (list.isNotEmpty()) {
                                        var position = 0
                                        for (AddressModel in list) {
                                            listAddressDB.add(AddressModel)
                                            val apiId = AddressModel.apiid
                                            if(apiId != null) {
                                                positionApiIDInListDB.put(apiId, position)
                                            }
                                            position++
                                        }
                                    }
                                    getListDBFinished.value = true
                                }
                            }, { throwable ->
                                if(!alreadyCalledListDB){
                                    alreadyCalledListDB = true
                                    log("Erro ao consultar endereços do banco local: ${throwable.message}")
                                    // The observer below also runs on false. It then merges
                                    // against an empty local list, so no API address gets a local
                                    // id or tipo copied onto it.
                                    getListDBFinished.value = false
                                }
                            })

                        getListDBFinished.observeForever {
                            // Keeps the local id and type of addresses already stored locally
                            for (AddressModel in listAddressAPI) {
                                val apiId = AddressModel.apiid!!
                                // Matching is by api id. For an API address with apiid 9 and the
                                // index above, id and tipo come from listAddressDB[2], and
                                // unmatched API addresses keep the id they arrived with.
                                if (positionApiIDInListDB[apiId] != null) {
                                    val addressModelFromList =
                                        listAddressDB[positionApiIDInListDB[apiId]!!]
                                    AddressModel.id = addressModelFromList.id
                                    AddressModel.tipo = addressModelFromList.tipo
                                }
                                // Every API address is marked as synced, matched or not, and
                                // queued for saving.
                                AddressModel.sync = true
                                listUpdateDB.add(AddressModel)
                            }

                            val updateDBComplete = MutableLiveData<Boolean>()
                            // Saves one address per step and moves on after success or error, the
                            // same way sendAddress does, so local saves run one after another.
                            fun updateDb(position: Int){
                                if(position >= listUpdateDB.size){
                                    updateDBComplete.value = true
                                }else{
                                    val AddressModel = listUpdateDB[position]
                                    log("Inserindo/Atualizando endereço no banco de dados. ID: ${AddressModel.id}, ApiID: ${AddressModel.apiid}")
                                    addressRepository.saveAddressDB(AddressModel)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe({
                                            log("Endereço salvo com sucesso no banco de dados")
                                            updateDb(position + 1)
                                        }, {throwable ->
                                            log("Erro ao salvar no banco de dados: ${throwable.message}")
                                            updateDb(position + 1)
                                        })
                                }
                            }

                            // An empty merge list still raises updateDBComplete, so the removal
                            // stage runs.
                            if(listUpdateDB.size > 0) {
                                updateDb(0)
                            }else{
                                updateDBComplete.value = true
                            }

                            // Removes local addresses whose api id no longer comes from the API
                            updateDBComplete.observeForever {
                                val listRemove = ArrayList<AddressModel>()
                                if (listAddressDB.size > 0) {
                                    for (AddressModel in listAddressDB) {
                                        val apiId = AddressModel.apiid
                                        if(apiId != null) {
                                            // With API ids {7} and local rows with apiid 7 and 9,
                                            // only the row with 9 is removed. Local rows without
                                            // an api id are never removed here.
                                            if(positionApiIDInListApi[apiId] == null) {
                                                listRemove.add(AddressModel)
                                                log("Removendo do banco de dados local. ApiID: ${AddressModel.apiid}")
                                            }
                                        }
                                    }
                                    if(listRemove.isNotEmpty()) {
                                        // Deletion errors are logged, and the sync is still
                                        // reported as complete.
                                        addressRepository.deleteFromDBByApiId(listRemove)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe({
                                                log("Endereços removidos com sucesso no banco de dados")
                                                syncComplete.value = true
                                            }, {throwable ->
                                                log("Erro ao remover do banco de dados: ${throwable.message}")
                                                syncComplete.value = true
                                            })
                                    }else{
                                        syncComplete.value = true
                                    }
                                }else{
                                    syncComplete.value = true
                                }
                            }
                        }
                    }else{
                        syncComplete.value = true
                    }
                }
            }
        }else{
            listAddressSyncFinished.observeForever {
                syncComplete.value = true
            }
        }

        // Acts only on true. With stopLoadingOnFinish false, loading is left for the caller to
        // reset.
        syncComplete.observeForever {
            if(it == true){
                if(stopLoadingOnFinish) loading.value = false
                log("Sync concluído")
            }
        }

        // Returned before any stage has finished, so callers observe it to learn when the sync
        // ends.
        return syncComplete
    }

    /**
     * Sets loading, reads all local addresses once per call and publishes them to addresses. An
     * empty result is replaced by the value emptyList returns for the no-address label instead of
     * an empty list.
     */
    private fun loadData() {
        loading.value = true
        addressRepository.getListFromDB()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ list ->
                loading.value = false
                if (list.isEmpty()) {
                    addresses.value = emptyList(R.string.label_no_address)
                } else {
                    addresses.value = list
                }
            }, {
                // Errors go to the base class handler, and this callback does not reset loading.
                this.ApiExceptionRequest(it, "loadData")
                Log.e("loadData", it.message)
            })
    }

    /**
     * Returns a new LiveData per call that receives the stored address. On error it is never set
     * and only a log line is written, and loading is set back to false only on success.
     */
    fun getById(addressId: Long): LiveData<AddressModel> {
        loading.value = true
        val addressLiveData = MutableLiveData<AddressModel>()
        addressRepository.getByIdFromDB(addressId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                loading.value = false
                addressLiveData.value = it
            }, {
                Log.e("getById", it.message)
            })
        return addressLiveData
    }

    /**
     * Publishes null when the lookup reports failure or carries no data, and the data otherwise.
     * For a thrown error, continueOnError true logs it, publishes null and clears loading.
     * continueOnError false hands the error to ApiExceptionRequest and leaves addressResponse
     * unset.
     */
    fun getByCep(cep: String, continueOnError: Boolean = false): LiveData<Response.AddressByCepObject> {
        val addressResponse = MutableLiveData<Response.AddressByCepObject>()
        loading.value = true
        addressRepository.getByCep(cep)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                loading.value = false
                if(!it.success || it.data == null){
                    addressResponse.value = null
                }else{
                    addressResponse.value = it.data
                }
            }, {
                if(continueOnError) {
                    Log.e("getByCep", it.message)
                    addressResponse.value = null
                    loading.value = false
                }else
                    this.ApiExceptionRequest(it, "getByCep")
            })
        return addressResponse
    }

    /**
     * If validation returns a non-empty message, it is shown through toastMessage and the returned
     * LiveData is left unset. Otherwise the address is saved locally and given the returned id,
     * then sent to the API. On success it is saved again with apiid and sync=true.
     */
    fun saveAddress(address: AddressModel) : LiveData<AddressModel> {
        val liveDataAddress = MutableLiveData<AddressModel>()
        toastMessage.value = validateAddress(address)
        // toastMessage now holds the validation result, where an empty string means every check
        // passed.
        if (toastMessage.value != null && toastMessage.value!!.isNotEmpty()) return liveDataAddress
        loading.value = true
        addressRepository.saveAddressDB(address)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ save ->
                address.id = save
                // The request is built from the address after the first save, so it already
                // carries the id returned by that save.
                addressRepository.saveAddressApi(AddressMap.AddressModelToRequestAdressUpdate(address))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({result ->
                        if(result.success){
                            val apiId = result.enderecoId
                            address.apiid = apiId
                            address.sync = true
                            addressRepository.saveAddressDB(address)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe({
                                    liveDataAddress.value = address
                                    loading.value = false
                                }, {
                                    loading.value = false
                                    Log.d("saveAddressDB", it.message)
                                    // A failed local update still publishes the address, which
                                    // then carries apiid and sync=true only in memory.
                                    liveDataAddress.value = address
                                })
                        }else{
                            // When the API rejects the address, the returned LiveData is not set
                            // and the local row keeps the values from the first save.
                            loading.value = false
                            Log.d("saveAddressApi", result.errors.toString())
                        }
                    },{
                        loading.value = false
                        Log.d("saveAddressApi", it.message)
                        // A network error still publishes the address, which was saved locally
                        // without an api id.
                        liveDataAddress.value = address
                    })
            }, {
                this.ApiExceptionRequest(it, "saveAddressDB")
            })
        return liveDataAddress
    }

    /**
     * Checks the fields in a fixed order and returns the message for the first failure, or an
     * empty string when all pass. For example, a valid cep with an empty numero returns the
     * required-field message for the number hint.
     */
    fun validateAddress(address: AddressModel) : String{
        return if (address.cep.isNullOrEmpty()){
            stringUtil.format(R.string.error_require_field, R.string.hint_cep)
        }else if(address.cep.isNullOrEmpty() || !Validator.isCep(address.cep!!)){
            stringUtil.format(R.string.error_invalid_field, R.string.hint_cep)
        }else if (address.endereco.isNullOrEmpty()){
            stringUtil.format(R.string.error_require_field, R.string.hint_address)
        }else if (address.numero.isNullOrEmpty()){
            stringUtil.format(R.string.error_require_field, R.string.hint_address_number)
        }else if (address.bairro.isNullOrEmpty()){
            stringUtil.format(R.string.error_require_field, R.string.hint_address_neighborhood)
        }else if (address.estado.isNullOrEmpty()){
            stringUtil.format(R.string.error_require_field, R.string.hint_address_state)
        }else if (address.cidade.isNullOrEmpty()){
            stringUtil.format(R.string.error_require_field, R.string.hint_address_city)
        }else{
            ""
        }
    }
}
