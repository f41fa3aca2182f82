package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import br.com.dorlato.app.data.mapper.OrderMap
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class OrderViewModel {

    /**
     * On a local save failure the order is logged and the loop still moves on to the next
     * position.
     */
    private inner class SaveOrderError(private val sendOrderConsumer: SendOrderConsumer) : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            sendOrderConsumer.observer.log("Erro ao salvar no banco de dados: " + throwable.message)
            val i = sendOrderConsumer.postitionList + 1
            sendOrderConsumer.observer.sendOrder(i)
        }
    }

    /**
     * After the updated order is stored, sending continues with the next list position.
     */
    private inner class SaveOrderSuccess(private val sendOrderConsumer: SendOrderConsumer) : Consumer<Long> {

        override fun accept(id: Long?) {
            sendOrderConsumer.observer.log("Pedido salvo com sucesso no banco de dados")
            sendOrderConsumer.observer.sendOrder(sendOrderConsumer.postitionList + 1)
        }
    }

    /**
     * Handles the API reply for the order at postitionList; every branch ends by asking the
     * observer for the next position, keeping the orders strictly sequential.
     */
    private inner class SendOrderConsumer internal constructor(
        internal val observer: SendOrdersObserver,
        private val order: OrderModel,
        internal val postitionList: Int
    ) : Consumer<Response.OrderInsert> {

        @Throws(Exception::class)
        override fun accept(insert: Response.OrderInsert) {

            if (insert.success) {
                observer.log("Pedido enviado com sucesso")
                observer.log("Atualizando pedido no banco de dados (Setando sync=true e apiid=" + insert.pedidoId + ")")

                // apiid and sync are set on the same object held in the list, so the local save
                // below writes the server's id and sync=true.
                order.apiid = insert.pedidoId
                order.sync = true

                orderRepository.saveOrderDB(order)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(SaveOrderSuccess(this), SaveOrderError(this))
            } else {
                // Only the first reported error is logged; this indexing assumes errors is
                // non-empty when success is false.
                observer.log("Erro ao enviar pedido: " + insert.errors[0] as String)
                val i = postitionList + 1
                observer.sendOrder(i)
            }
        }
    }

    /**
     * Sends the listed orders to the API one by one, each after the previous reply, and sets
     * listAddressSyncFinished to true once the index passes the end of the list.
     */
    private inner class SendOrdersObserver(
        listAddress: ArrayList<OrderModel>,
        logSync: (text: String) -> Unit,
        listAddressSyncFinished: MutableLiveData<Boolean>
    ) : Observer<Boolean> {

        private val listDBToSyncInApi = listAddress
        private val log = logSync
        private val listAddressSyncFinished = listAddressSyncFinished

        /**
         * The emitted value is ignored; any change starts sending from position 0.
         */
        override fun onChanged(it: Boolean?) {
            if (listDBToSyncInApi.isNotEmpty()) {
                log("Atualizando pedidos na API")
                sendOrder(0)
            } else {
                listAddressSyncFinished.value = true
            }
        }

        internal fun sendOrder(postitionList: Int) {

            // Also the exit for an empty list, so completion is always signalled.
            if (postitionList >= listDBToSyncInApi.size) {
                listAddressSyncFinished.value = true
            } else {
                val order = listDBToSyncInApi[postitionList]
                log("Enviando pedido. ID: " + order.id + " - ApiID: " + order.apiid)

                orderRepository.saveOrderApi(OrderMap.OrderModelToRequestOrderUpdate(order))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(SendOrderConsumer(this, order, postitionList),
                        Consumer<Throwable> { e ->
                            log("Erro ao enviar pedido: " + e.message)
                            // A network failure skips this order instead of stopping the remaining
                            // ones.
                            sendOrder(postitionList + 1)
                        }
                    )
            }
        }
    }

    /**
     * Pulls orders from the API, merges them into the local database, then removes local orders
     * the API no longer returns, setting syncComplete at the end of every path.
     */
    private inner class UpdateLocalOrdersObserver(
        logSync: (text: String) -> Unit,
        syncComplete: MutableLiveData<Boolean>
    ) : Observer<Boolean> {

        private val log = logSync
        private val syncComplete = syncComplete

        override fun onChanged(it: Boolean?) {
            log("Consultando pedidos na API para atualizar no banco local")

            val getListApiFinished = MutableLiveData<Boolean>()
            val getListDBFinished = MutableLiveData<Boolean>()
            val listOrderAPI = ArrayList<OrderModel>()
            val listOrderDB = ArrayList<OrderModel>()
            val positionApiIDInListApi = HashMap<Int, Int>()

            orderRepository.getListFromApi()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ list ->
                    log(list.size.toString() + " pedidos encontrados")

                    if (list.isNotEmpty()) {
                        for (item in list) {
                            item.apiid?.let {
                                listOrderAPI.add(item)
                                // apiid is non-null inside this let, so the !! cannot throw here.
                                positionApiIDInListApi[item.apiid!!] = 0
                            }
                        }
                    }
                    getListApiFinished.value = true
                }, { error ->
                    log("Erro ao consultar pedidos da API: " + error.message)
                    getListApiFinished.value = false
                })

            // Runs only after the API fetch sets getListApiFinished: true continues to the local
            // read, false (fetch error) skips straight to syncComplete, so local rows are never
            // deleted from a failed or absent API result.
            getListApiFinished.observeForever {
                val positionApiIDInListDB = HashMap<Int, Int>()
                // Only the first result from the local database is handled
                var alreadyCalledListDB = false

                if (it != null && it == true) {
                    val listUpdateDB = ArrayList<OrderModel>()
                    log("Consultando pedidos do banco local")
                    orderRepository.getListFromDB().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ list ->
                            if (!alreadyCalledListDB) {
                                alreadyCalledListDB = true
                                log(list.size.toString() + " pedidos encontrados")
                                if (list.size > 0) {
                                    var position = 0
                                    for (item in list) {
                                        listOrderDB.add(item)
                                        item.apiid?.let {
                                            positionApiIDInListDB[item.apiid!!] = position
                                        }
                                        position += 1
                                    }
                                }
                                getListDBFinished.value = true
                            }
                        },
                            { error ->
                                if (!alreadyCalledListDB) {
                                    alreadyCalledListDB = true
                                    log("Erro ao consultar peiddos do banco local: " + error.message)
                                    getListDBFinished.value = false
                                }
                            })
                    // Merge runs whether the local read succeeded or failed; on failure
                    // listOrderDB stays empty, so every API order is saved as-is with no local
                    // fields merged and nothing is removed afterwards.
                    getListDBFinished.observeForever({
                        for (itemApi in listOrderAPI) {
                            var itemModel = itemApi
                            // positionApiIDInListDB maps apiid to index in listOrderDB. If two
                            // local rows share an apiid, the later index wins, so only that row's
                            // fields are merged.
                            if (positionApiIDInListDB[itemModel.apiid!!] != null) {
                                val itemDB = listOrderDB.get(positionApiIDInListDB[itemModel.apiid!!]!!)
                                itemModel = OrderMap.MergeWithFieldsFromOrderObject(itemDB, itemModel)
                            }
                            // Orders coming from the API are marked as synced before being written
                            // locally.
                            itemModel.sync = true
                            listUpdateDB.add(itemModel)
                        }

                        val updateDBComplete = MutableLiveData<Boolean>()

                        // Saves one order at a time, starting the next only after the previous
                        // save finishes; a failed save is logged and skipped, so updateDBComplete
                        // is always reached.
                        fun updateDB(postitionList: Int) {

                            if (postitionList >= listUpdateDB.size) {
                                updateDBComplete.value = true
                            } else {
                                val order = listUpdateDB[postitionList]
                                log("Inserindo/Atualizando pedido no banco de dados. ID: " + order.id + ", ApiID: " + order.apiid)

                                orderRepository.saveOrderDB(order)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe({ l ->
                                            log("Pedido salvo com sucesso no banco de dados")
                                            updateDB(postitionList + 1)
                                        },
                                        { e ->
                                            log("Erro ao salvar no banco de dados: " + e.message)
                                            updateDB(postitionList + 1)
                                        })
                            }
                        }

                        // With nothing to save, completion is signalled directly because updateDB
                        // would never be called.
                        if (listUpdateDB.size > 0) {
                            updateDB(0)
                        } else {
                            updateDBComplete.value = true
                        }

                        updateDBComplete.observeForever({
                            // Local orders whose apiid is absent from the API result are deleted;
                            // rows with a null apiid are never sent here for removal.
                            var listRemoveFromDB: ArrayList<OrderModel> = ArrayList<OrderModel>()
                            if (listOrderDB.size > 0) {
                                for (item in listOrderDB) {
                                    item.apiid?.let {
                                        // positionApiIDInListApi is used only as a set of apiids;
                                        // its stored value is always 0.
                                        if (positionApiIDInListApi[item.apiid!!] == null) {
                                            listRemoveFromDB.add(item)
                                            log("Removendo do banco de dados local. ApiID: " + item.apiid)
                                        }
                                    }
                                }

                                if (listRemoveFromDB.isNotEmpty()) {
                                    orderRepository.deleteFromDBByApiId(listRemoveFromDB)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe({ success ->
                                                log("Pedidos removidos com sucesso no banco de dados")
                                                // syncComplete is set to true whether removal
                                                // succeeds or fails, so a caller waiting on it is
                                                // never left waiting.
                                                syncComplete.value = true
                                            },
                                            { e ->
                                                log("Erro ao remover do banco de dados: " + e.message)
                                                syncComplete.value = true
                                            })
                                } else {
                                    syncComplete.value = true
                                }
                            } else {
                                syncComplete.value = true
                            }
                        })
                    })
                } else {
                    syncComplete.value = true
                }
            }
        }
    }

    /**
     * Passes any change on as true, whatever value was emitted.
     */
    private class SyncCompleteObserver(syncComplete: MutableLiveData<Boolean>) : Observer<Boolean> {

        private val syncComplete = syncComplete

        override fun onChanged(it: Boolean?) {
            syncComplete.value = true
        }
    }
}
