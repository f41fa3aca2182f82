/*
 * Exposes order data to screens as LiveData, using the order, attachment, item, message and
 * payment-data repositories. Most methods start one RxJava or Retrofit call, run it off the main
 * thread and post the outcome into a new LiveData they return: a value, true/false, or null on
 * failure. The sync methods chain several such LiveData with observeForever, so each step starts
 * when the previous one posts. sync uploads unsynced local orders one at a time and can then
 * mirror the API list into the database; syncOrderDetail and syncOrderMessage refresh a single
 * order. The payment part queries gateways and validates payment forms, returning an error message
 * or an empty string.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.dorlato.app.data.mapper.OrderMap
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.utils.LuhnUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.getJSONByDotString
import br.com.dorlato.mobypharma.core.utils.Validator
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentEntity
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.data.repository.OrderAttachmentRepository
import br.com.dorlato.mobypharma.data.repository.OrderDadosPagamentoRepository
import br.com.dorlato.mobypharma.data.repository.OrderItemRepository
import br.com.dorlato.mobypharma.data.repository.OrderMessageRepository
import br.com.dorlato.mobypharma.data.repository.OrderRepository
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.OrderPaymentOnlineMobypayActivity
import br.com.dorlato.mobypharma.view.activity.OrderPaymentOnlinePagseguroActivity

import fr.arnaudguyon.xmltojsonlib.XmlToJson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.UUID

import kotlin.jvm.internal.Ref

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback

/**
 * Loading and alert state (loading, alertMessage) and the ApiExceptionRequest error handler come
 * from BaseViewModel. Repositories are injected, so this class holds no database or network client
 * of its own.
 */
class OrderViewModel(
    application: Application,
    internal val orderRepository: OrderRepository,
    private val orderAttachmentRepository: OrderAttachmentRepository,
    internal val orderItemRepository: OrderItemRepository,
    internal val orderMessageRepository: OrderMessageRepository,
    private val orderDadosPagamentoRepository: OrderDadosPagamentoRepository
) : BaseViewModel(application) {

    /**
     * Shared by every getList call: each call starts a new query through loadData but hands back
     * this same LiveData, so earlier observers also receive later results.
     */
    private var orders: MutableLiveData<List<IModel>> = MutableLiveData()

    /**
     * Taken from the Application rather than from an activity, so holding it here does not keep a
     * screen alive. It is used to map attachment entities and to read string resources.
     */
    var context: Context
    /**
     * Formats the validation messages built from string resources, and extracts digits from phone
     * numbers in validatePaymentCreditCard.
     */
    private var stringUtil: StringUtil

    init {
        context = application.applicationContext
        this.stringUtil = StringUtil(application)
    }

    /**
     * Returns before any data is loaded; the list arrives later on the returned LiveData, already
     * sorted or replaced by the no-data entry (see loadData).
     */
    fun getList(startLoading: Boolean = true, stopLoadingOnFinish: Boolean = true): LiveData<List<IModel>> {
        // startLoading and stopLoadingOnFinish are passed through unchanged, so a caller can keep
        // the loading indicator on across several calls.
        loadData(startLoading, stopLoadingOnFinish)

        return orders
    }

    /**
     * Runs a chain of LiveData steps (local query, upload, optional download) linked by
     * observeForever. The observers are never removed, so they remain registered for as long as
     * their LiveData objects are reachable. The returned LiveData emits true once the chain has
     * ended, also when a step failed on the way.
     */
    fun sync(getApiAndRefreshBD: Boolean = true, startLoading: Boolean = false, stopLoadingOnFinish: Boolean = false): LiveData<Boolean> {

        // Loading is only switched on here; whether it is switched off again depends on
        // stopLoadingOnFinish, checked in the final observer below.
        if (startLoading)
            loading.value = true

        var TAG = "SyncOrder"
        fun log(message: String) {
            Log.d(TAG, message)
        }

        // Every branch of the chain ends by posting into this LiveData. In the paths shown it only
        // receives true, even when a query or upload failed along the way.
        val liveDataResultFinal: MutableLiveData<Boolean> = MutableLiveData()

        // Captured by the subscribe lambdas. Once set, later emissions of the local query are
        // ignored, so the upload chain below starts at most once per sync call.
        var finished = false
        val liveDataDBList = MutableLiveData<List<OrderModel>>()
        // The upload queue is filled from the first query result. SendOrdersObserver walks this
        // same list and changes its orders in place when the API accepts them.
        val orderQueueUpdate = ArrayList<OrderModel>()

        // Consultar na base local os pedidos que não foram atualizados na esperada
        log("Consultando pedidos do banco para sincronizar na API")
        // subscribeOn(io) runs the query on a background thread and observeOn(mainThread) delivers
        // results on the main thread. The callbacks rely on that, because they set LiveData.value,
        // which is only allowed on the main thread.
        this.orderRepository.getListFromDBToSyncInAPI()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { list ->
                            // Room emits again whenever the order table changes, as the sends
                            // below do; only the first list is sent.
                            if (finished) return@subscribe
                            finished = true
                            log("${list.size} pedidos para sincronizar na API")
                            orderQueueUpdate.addAll(list)
                            // Posting the list, even an empty one, is what starts the upload step;
                            // the error branch posts an empty list so the chain still continues.
                            liveDataDBList.value = list
                        },
                        { e ->
                            finished = true
                            log("Erro ao consultar pedidos do banco: ${e.message}")
                            liveDataDBList.value = listOf()
                        }
                )

        // Atualizar os pedidos na API
        val liveDataCountUpdate = MutableLiveData<Boolean>()

        // The orders are sent one by one (SendOrdersObserver); each one the API accepts is stored
        // with its apiid and sync=true, and liveDataCountUpdate fires after the last one.
        liveDataDBList.observeForever {
            // No pending orders: the upload step is skipped and the next stage is triggered
            // directly.
            if (orderQueueUpdate.isEmpty()) {
                liveDataCountUpdate.value = true
            } else {
                // The observer is created only to walk the queue, and onChanged is called directly
                // to start it instead of registering it on a LiveData. The argument is ignored
                // because the method only checks whether the list is empty.
                SendOrdersObserver(orderQueueUpdate, ::log, liveDataCountUpdate).onChanged(true)
            }
        }

        // When getApiAndRefreshBD is true the API list is fetched after the uploads finish, so
        // local changes are sent before server data is pulled; it is merged into the database and
        // local orders the API no longer returns are removed (UpdateLocalOrdersObserver).
        // Otherwise the result is just the upload completion.
        if (getApiAndRefreshBD) {
            // UpdateLocalOrdersObserver starts one API fetch each time liveDataCountUpdate posts.
            // Within one sync call it posts once, so the refresh runs once.
            liveDataCountUpdate.observeForever(UpdateLocalOrdersObserver(::log, liveDataResultFinal))
        } else {
            // Forwards the upload result unchanged; in the shown paths liveDataCountUpdate only
            // ever carries true.
            liveDataCountUpdate.observeForever { liveDataResultFinal.value = it }
        }

        // Only true stops loading. A null or false value would leave the indicator as it is.
        liveDataResultFinal.observeForever(object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                //Quando terminar a atualização na API e/ou também em API+BANCO
                if (t != null) {
                    if (t == true) {
                        if (stopLoadingOnFinish) {
                            loading.value = false
                        }
                        log("Sync concluído")
                    }
                }
            }
        })

        return liveDataResultFinal
    }

    /**
     * Posts the local order whose API id matches, or null when the query fails. This method sets
     * no loading flag.
     */
    fun getByApiID(apiID: Int): MutableLiveData<OrderModel> {
        val liveDataResultFinal: MutableLiveData<OrderModel> = MutableLiveData()

        // If the repository stream emits more than once, each emission replaces the value, so
        // observers can be called again for the same order.
        this.orderRepository.getByApiID(apiID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { liveDataResultFinal.value = it },
                        { liveDataResultFinal.value = null }
                )

        return liveDataResultFinal
    }

    /**
     * Looks up by the local primary key rather than the API id; null is posted on error.
     */
    fun getByID(orderID: Long): MutableLiveData<OrderModel> {
        val liveDataResultFinal: MutableLiveData<OrderModel> = MutableLiveData()

        this.orderRepository.getByID(orderID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { liveDataResultFinal.value = it },
                        { liveDataResultFinal.value = null }
                )

        return liveDataResultFinal
    }

    /**
     * Posts true once the write completes and false on any error. The generated id that
     * saveOrderDB yields (a Long, as SaveOrderSuccess shows) is discarded here.
     */
    fun saveOrderDB(orderModel: OrderModel): MutableLiveData<Boolean> {
        val liveDataResultFinal: MutableLiveData<Boolean> = MutableLiveData()

        this.orderRepository.saveOrderDB(orderModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { liveDataResultFinal.value = true },
                        { liveDataResultFinal.value = false }
                )

        return liveDataResultFinal
    }

    /**
     * pedidoId and anexos are passed through to OrderMap.OrderModelToRequestOrderUpdate; both are
     * optional, so a plain order update sends neither.
     */
    fun saveOrderApi(orderModel: OrderModel, pedidoId: UUID? = null, anexos: ArrayList<String>? = null, activity: BaseActivity): MutableLiveData<Response.OrderInsert> {
        val liveDataResultFinal: MutableLiveData<Response.OrderInsert> = MutableLiveData()

        // For the multi-branch store type the order is saved only after the account's current zone
        // emits. currentZone makes a new LiveData on each call and sets it once, so save runs once
        // per call.
        if (ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais) {
            // ViewModelProviders scopes the AccountViewModel to the activity, so repeated calls
            // from the same activity share one instance and its state.
            val accountViewModel = ViewModelProviders.of(activity, AccountViewModelFactory(this.application))[AccountViewModel::class.java]
            // Observing with the activity as lifecycle owner means the callback is dropped when
            // the activity is destroyed. If that happens before currentZone posts, the order is
            // never sent and liveDataResultFinal stays empty.
            accountViewModel.currentZone.observe(activity, object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    // Copies any alert the zone lookup produced into this view model's
                    // alertMessage before sending, so a screen observing only this view model
                    // still sees it.
                    alertMessage.value = accountViewModel.alertMessage.value
                    save(liveDataResultFinal, orderModel, pedidoId, anexos)
                }
            })
        } else {
            save(liveDataResultFinal, orderModel, pedidoId, anexos)
        }

        return liveDataResultFinal
    }

    /**
     * Sets the given LiveData to the API's insert response, or to null when the call throws.
     * Callers must therefore tell three cases apart: null (request failed), a response with
     * success false, and success true.
     */
    fun save(order: MutableLiveData<br.com.dorlato.mobypharma.data.remote.mobyPharma.Response.OrderInsert>, orderModel: OrderModel, pedidoId: UUID? = null, anexos: ArrayList<String>? = null) {
        // The request is built from the model at call time, so changes made to orderModel after
        // this line are not sent.
        orderRepository.saveOrderApi(OrderMap.OrderModelToRequestOrderUpdate(orderModel, pedidoId, anexos))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { order.value = it },
                        { order.value = null }
                )
    }

    /**
     * pedidoId identifies the order the attachment belongs to in the request built by
     * OrderMap.AttachmentModelToRequestOrderAttachment. The LiveData carries only success or
     * failure, not any server id.
     */
    fun syncAttachment(orderAttachmentModel: OrderAttachmentModel, pedidoId: UUID): LiveData<Boolean> {
        val liveDataResultFinal: MutableLiveData<Boolean> = MutableLiveData()

        this.orderRepository.saveOrderAttachmentApi(OrderMap.AttachmentModelToRequestOrderAttachment(orderAttachmentModel, pedidoId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { liveDataResultFinal.value = true },
                        { liveDataResultFinal.value = false }
                )

        return liveDataResultFinal
    }

    /**
     * Saves the whole list through one repository call, so a single true or false covers every
     * attachment in the batch.
     */
    fun saveOrderAttachmentDB(orders: ArrayList<OrderAttachmentModel>): MutableLiveData<Boolean> {
        val liveDataResultFinal: MutableLiveData<Boolean> = MutableLiveData()

        this.orderAttachmentRepository.saveOrderAttachmentDB(orders)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { liveDataResultFinal.value = true },
                        { liveDataResultFinal.value = false }
                )

        return liveDataResultFinal
    }

    /**
     * Private worker for getList; each call adds a new subscription that writes into the shared
     * orders LiveData.
     */
    private fun loadData(startLoading: Boolean = true, stopLoadingOnFinish: Boolean = true) {
        if (startLoading)
            loading.value = true

        this.orderRepository.getListFromDB()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Consumer<List<OrderModel>> {
                    override fun accept(list: List<OrderModel>) {

                        if (stopLoadingOnFinish)
                            // Loading is cleared before the list is posted, so an observer of both
                            // sees the indicator stop first.
                            loading.value = false

                        if (list.isEmpty()) {
                            // An empty result is replaced by the list built from the no-data
                            // string resource, so the screen always gets a list to render instead
                            // of nothing.
                            orders.value = emptyList(R.string.label_order_no_data)
                        } else {
                            // The two sorts are applied in sequence, and sortedWith is stable, so
                            // the result is grouped by pedidoLido (unread first) while orders with
                            // the same flag keep the newest-first dataCriacao order from the first
                            // sort. Swapping the two calls would make the date the primary key.
                            val sortedList = list.sortedWith(OrderViewModelLoadDataByDataCriacaoDesc()).sortedWith(OrderViewModelLoadDataByPedidoLido())
                            orders.value = sortedList
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        // The failure goes to the base class handler; orders and loading are left
                        // unchanged on this path.
                        ApiExceptionRequest(e, "loadData")
                        Log.e("loadData", e.message)
                    }
                })
    }

    //#region Attachment

    fun getAttachments(pedidoID: Long): MutableLiveData<List<IModel>> {
        val attachments: MutableLiveData<List<IModel>> = MutableLiveData()

        // The !! requires getListFromDB to return a non-null stream; a null return throws
        // NullPointerException here, before anything is subscribed.
        orderAttachmentRepository.getListFromDB(pedidoID)?.observeOn(AndroidSchedulers.mainThread())!!.subscribeOn(Schedulers.io()).subscribe(object : Consumer<List<OrderAttachmentEntity>> {
            override fun accept(t: List<OrderAttachmentEntity>) {
                if (t.isEmpty()) {
                    attachments.value = emptyList()
                } else {
                    // Each entity is turned into a display model with the application context, for
                    // example to build its label or path.
                    attachments.value = t.map { it.toModel(context) }
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                // A failed query is shown the same way as an order with no attachments: an empty
                // list.
                attachments.value = emptyList()
                Log.e("getAttachments", e.message)
            }
        })

        return attachments
    }

    //#endregion

    fun repeatOrder(apiID: Int): MutableLiveData<Boolean> {
        // Set here on the caller's thread, so this method must be called from the main thread.
        loading.value = true
        val success: MutableLiveData<Boolean> = MutableLiveData()

        orderRepository.repeatOrder(apiID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Consumer<Response.Simple> {
                    override fun accept(t: Response.Simple) {
                        // The server's success flag is passed through as is; true means the server
                        // accepted the repeat request.
                        success.value = t.success
                        loading.value = false
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        e.printStackTrace()
                        ApiExceptionRequest(e, "repeatOrder")
                        Log.e("repeatOrder", e.message)
                        // Network or parsing failures are reported as false, the same as a server
                        // refusal.
                        success.value = false
                    }
                })

        return success
    }

    //#region Synchronize

    fun syncOrderDetail(apiID: Int): LiveData<Boolean> {
        var TAG = "SyncOrderDetail"
        fun log(message: String) {
            Log.d(TAG, message)
        }
        val liveDataResultFinal: MutableLiveData<Boolean> = MutableLiveData()

        // These start as new empty models and are replaced by the step callbacks; later steps read
        // them from the enclosing scope rather than from the LiveData values.
        var orderFromApi = OrderModel()
        var orderFromDB = OrderModel()
        var orderToUpdate = OrderModel()
        // A shared holder for the merged order, written in step 3 and read by the step 5 helper
        // objects, which get the holder itself rather than a copy of the model.
        val modelMerge = Ref.ObjectRef<Any?>()

        // Each step posts into its own LiveData, which is observed by the next step; true
        // continues the chain, false ends it with a false result.
        val liveDataGetFromAPI: MutableLiveData<Boolean> = MutableLiveData()
        val liveDataGetFromDB: MutableLiveData<Boolean> = MutableLiveData()
        val liveDataCopyFromApiToDB: MutableLiveData<Boolean> = MutableLiveData()
        val liveDataSyncToAPI: MutableLiveData<Boolean> = MutableLiveData()

        // Set in both branches of step 2 so that re-emissions of the local query cannot restart
        // steps 3 to 6.
        var finished = false

        // 1 - Get details from api
        orderRepository.getDetailByApi(apiID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ order ->
                    orderFromApi = order
                    log("orderRepository.getDetailByApi success")
                    // Posting only after orderFromApi is assigned guarantees step 2 reads the
                    // downloaded model, not the empty placeholder.
                    liveDataGetFromAPI.value = true
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        ApiExceptionRequest(e, "syncOrderDetail")
                        log("orderRepository.getDetailByApi error: ${e.message}")
                        liveDataGetFromAPI.value = false
                    }
                })

        // 2 - Get details from db
        liveDataGetFromAPI.observeForever { success ->
            if (success == true) {
                // The lookup uses the id returned in the API detail rather than the apiID
                // argument; both are expected to match.
                orderRepository.getByApiID(orderFromApi.apiID)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ order ->
                            // Room emits again whenever the order table changes, as the save in
                            // step 4 does; only the first row goes on.
                            if (finished) return@subscribe
                            finished = true
                            orderFromDB = order
                            liveDataGetFromDB.value = true
                        }, { e ->
                            log("orderRepository.getByApiID error: ${e.message}")
                            // A failed local query ends the chain through step 3, which maps false
                            // to a false result.
                            liveDataGetFromDB.value = false
                        })
            } else {
                finished = true
                // Without the detail there is nothing to merge, so the method reports false
                // immediately.
                liveDataResultFinal.value = false
            }
        }

        // 3 - Copy data from api to the db model
        liveDataGetFromDB.observeForever { success ->
            if (success == true) {
                // The API detail is merged into the local record, which keeps its primary key and
                // local fields such as sync, so the save updates the existing row instead of
                // inserting a new one.
                orderToUpdate = OrderMap.MergeWithFieldsFromOrderDetail(orderFromDB, orderFromApi)
                modelMerge.element = orderToUpdate
                // Posting true starts step 4, which saves orderToUpdate; modelMerge now points at
                // the same merged instance.
                liveDataCopyFromApiToDB.value = true
            } else {
                log("Pedido não encontrado no banco")
                liveDataResultFinal.value = false
            }
        }

        // 4 - Update details in db
        liveDataCopyFromApiToDB.observeForever {
            // The merged model is saved again each time step 3 posts; the finished guard in step 2
            // keeps that to a single save.
            orderRepository.saveOrderDB(orderToUpdate)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        // Despite its name this LiveData only marks that the local save succeeded;
                        // it triggers the item steps below.
                        liveDataSyncToAPI.value = true
                    }, { e ->
                        log("orderRepository.saveOrderDB error: ${e.message}")
                        liveDataResultFinal.value = false
                    })
        }

        // 5 - Replace the order's items with those of the API detail
        val stepLog = OrderViewModelSyncOrderDetailLog(Ref.ObjectRef<Any?>().apply { element = TAG })
        val deleteItemByOrderIDFinished = Ref.ObjectRef<Any?>().apply { element = MutableLiveData<Boolean>() }
        val saveItemsFinished = Ref.ObjectRef<Any?>().apply { element = MutableLiveData<Boolean>() }
        // Observes the save result; the helper receives both completion holders, so it can
        // continue the chain or post to the final one.
        liveDataSyncToAPI.observeForever(OrderViewModelSyncOrderDetailDeleteItemsStep<Any?>(this, modelMerge, stepLog, deleteItemByOrderIDFinished, saveItemsFinished))
        (deleteItemByOrderIDFinished.element as MutableLiveData<Boolean>).observeForever(OrderViewModelSyncOrderDetailSaveItemsStep<Any?>(this, modelMerge, stepLog, saveItemsFinished))

        // 6 - Finish
        (saveItemsFinished.element as MutableLiveData<Boolean>).observeForever { success ->
            log("Pedido ${orderToUpdate.apiID} sincronizado")
            // A null value counts as failure: only an explicit true gives a true result.
            liveDataResultFinal.value = success == true
        }

        return liveDataResultFinal
    }

    //#endregion

    //#region OrderItem

    fun getItens(orderID: Long): MutableLiveData<List<OrderItemModel>> {
        // Items are read from the database only; use syncOrderDetail first to refresh them from
        // the API.
        val liveDataResultFinal: MutableLiveData<List<OrderItemModel>> = MutableLiveData()

        orderItemRepository.getListFromDB(orderID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { liveDataResultFinal.value = it },
                        { liveDataResultFinal.value = listOf() }
                )

        return liveDataResultFinal
    }

    //#endregion

    //#region OrderMessage

    fun syncOrderMessage(orderApiID: Int): LiveData<Boolean> {
        var TAG = "SyncOrderMessage"
        fun log(message: String) {
            Log.d(TAG, message)
        }

        // Stays the new empty model if step 1 fails. Step 3 then sees a null apiid and reports the
        // order as not found.
        var orderFromDB: OrderModel = OrderModel()
        var messagesFromDB: List<OrderMessageModel> = listOf()

        val liveDataSyncToAPIFinal: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
        val liveDataGetFromDB: MutableLiveData<OrderModel> = MutableLiveData()
        val liveDataGetMessageList: MutableLiveData<List<OrderMessageModel>> = MutableLiveData()
        val liveDataMessagesToAPI: MutableLiveData<Boolean> = MutableLiveData()

        // 1 - Get order from db
        orderRepository.getByApiID(orderApiID).take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ order ->
                    orderFromDB = order
                    log("orderRepository.getByApiID success")
                    liveDataGetFromDB.value = order
                }, { e ->
                    log("orderRepository.getByApiID error: ${e.message}")
                    // Posting null still triggers step 2, which is told through onChanged(false)
                    // that no order was found.
                    liveDataGetFromDB.value = null
                })

        // 2 - Get messages from api (GET api/pedido/getmensagens) and save them in db; step 3
        // runs once liveDataMessagesToAPI is set, whether they were saved or not.
        val orderMessageList = Ref.ObjectRef<Any?>()
        // The API observer posts here when its download is done, and that triggers the save
        // observer registered below.
        val messagesByApiFinished = Ref.ObjectRef<Any?>().apply { element = MutableLiveData<Boolean>() }
        // Wraps liveDataMessagesToAPI itself, so when the save observer posts into this holder,
        // step 3 starts.
        val messagesSaved = Ref.ObjectRef<Any?>().apply { element = liveDataMessagesToAPI }
        liveDataGetFromDB.observeForever { order ->
            OrderMessageApiObserver(this, Ref.ObjectRef<Any?>().apply { element = order }, orderApiID, orderMessageList, ::log, messagesByApiFinished, messagesSaved).onChanged(order != null)
        }
        (messagesByApiFinished.element as MutableLiveData<Boolean>).observeForever(OrderMessageSaveObserver(this, orderMessageList, ::log, messagesSaved, orderApiID))

        // 3 - Get messages from db
        liveDataMessagesToAPI.observeForever {
            // A null apiid here means step 1 found no order, because the order came from the
            // placeholder created above.
            if (orderFromDB.apiid == null) {
                log("Pedido $orderApiID não encontrado no banco")
                liveDataSyncToAPIFinal.value = false
            } else {
                // Messages are read by the local id, since the saved messages belong to the local
                // order row.
                orderMessageRepository.getListFromDB(orderFromDB.id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ messages ->
                            messagesFromDB = messages
                            liveDataGetMessageList.value = messages
                        }, { e ->
                            log("orderMessageRepository.getListFromDB error: ${e.message}")
                            liveDataSyncToAPIFinal.value = false
                        })
            }
        }

        // 4 - Finish
        liveDataGetMessageList.observeForever {
            log("${messagesFromDB.size} mensagens do pedido $orderApiID")
            liveDataSyncToAPIFinal.value = true
        }

        return liveDataSyncToAPIFinal
    }

    /**
     * Reads by the local order id, not the API id. An error gives an empty list.
     */
    fun getMessages(orderID: Long): MutableLiveData<List<OrderMessageModel>> {
        val liveDataResultFinal: MutableLiveData<List<OrderMessageModel>> = MutableLiveData()

        orderMessageRepository.getListFromDB(orderID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { liveDataResultFinal.value = it },
                        { liveDataResultFinal.value = listOf() }
                )

        return liveDataResultFinal
    }

    /**
     * Only sends the text; the local message list is not updated here, so syncOrderMessage must
     * run to show the new message.
     */
    fun saveMessageApi(orderApiID: Int, message: String): LiveData<Boolean> {
        val liveDataResultFinal: MutableLiveData<Boolean> = MutableLiveData()

        orderMessageRepository.saveMessageApi(orderApiID, message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { liveDataResultFinal.value = true }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        ApiExceptionRequest(e, "saveMessageApi")
                        liveDataResultFinal.value = false
                    }
                }
                )

        return liveDataResultFinal
    }

    //#endregion

    //#region OrderDadosPagamento

    fun getFormaPagamento(apiID: Int): LiveData<JSONObject> {
        // Unlike the Rx methods, these Retrofit enqueue callbacks are delivered on the Android
        // main thread, which allows setting LiveData.value directly.
        val retorno: MutableLiveData<JSONObject> = MutableLiveData()

        this.orderRepository.getFormaPagamento(apiID)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        ApiExceptionRequest(t, "getFormaPagamento")
                        // A network failure is reported as null, and the error also goes to
                        // ApiExceptionRequest.
                        retorno.value = null
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                        // An error status, or a body that is empty, missing or not valid JSON, is
                        // reported as null, like a network failure.
                        try {
                            retorno.value = if (response.isSuccessful) JSONObject(response?.body()?.string()) else null
                        } catch (error: Exception) {
                            retorno.value = null
                        }
                    }
                })

        return retorno
    }

    /**
     * production and amount are passed to the repository, which builds the Pagseguro request from
     * them. The result is the parsed JSON body or null.
     */
    fun getFormaPagamentoPagseguro(sessionID: String, production: Boolean, amount: Double): LiveData<JSONObject> {
        val retorno: MutableLiveData<JSONObject> = MutableLiveData()

        this.orderRepository.getFormaPagamentoPagseguro(sessionID, production, amount)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        ApiExceptionRequest(t, "getFormaPagamentoPagseguro")
                        retorno.value = null
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                        println("Fulano: $response")
                        try {
                            // As in getFormaPagamento, a non-success status, a missing or empty
                            // body, or invalid JSON all end as null.
                            retorno.value = if (response.isSuccessful) JSONObject(response?.body()?.string()) else null
                        } catch (error: Exception) {
                            retorno.value = null
                        }
                    }
                })

        return retorno
    }

    /**
     * Fetches the Mobypay payment options for the order with this API id.
     */
    fun getFormaPagamentoMobypay(apiID: Int): LiveData<JSONObject> {
        val retorno: MutableLiveData<JSONObject> = MutableLiveData()

        this.orderRepository.getFormaPagamentoMobypay(apiID)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        ApiExceptionRequest(t, "getFormaPagamentoMobypay")
                        retorno.value = null
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                        // A successful status posts the body parsed as a JSON object; any other
                        // status posts null.
                        if (response.isSuccessful) {
                            retorno.value = JSONObject(response?.body()?.string())
                        } else {
                            retorno.value = null
                        }
                    }
                })

        return retorno
    }

    /**
     * Looks up the card brand for the given card number within the Pagseguro session. The JSON it
     * returns is what validatePaymentCreditCard reads as objAuxValidacao (bin.brand.name,
     * bin.cvvSize).
     */
    fun getBandeiraCartaoPagseguro(sessionID: String, numeroCartao: String): LiveData<JSONObject> {
        val retorno: MutableLiveData<JSONObject> = MutableLiveData()

        this.orderRepository.getBandeiraCartaoPagseguro(sessionID, numeroCartao)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        ApiExceptionRequest(t, "getBandeiraCartaoPagseguro")
                        retorno.value = null
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                        if (response.isSuccessful) {
                            retorno.value = JSONObject(response?.body()?.string())
                        } else {
                            retorno.value = null
                        }
                    }
                })

        return retorno
    }

    /**
     * The brand must already be known (see getBandeiraCartaoPagseguro); the amount and card data
     * decide which installment options the gateway returns.
     */
    fun getParcelamentoPagseguro(sessionID: String, production: Boolean, amount: Double, creditCardNumber: String, creditCardBrand: String): LiveData<JSONObject> {
        val retorno: MutableLiveData<JSONObject> = MutableLiveData()

        this.orderRepository.getParcelamentoPagseguro(sessionID, production, amount, creditCardNumber, creditCardBrand)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        ApiExceptionRequest(t, "getParcelamentoPagseguro")
                        retorno.value = null
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                        if (response.isSuccessful) {
                            // Parsing is guarded only for successful statuses; error statuses post
                            // null without reading the body.
                            try {
                                retorno.value = JSONObject(response?.body()?.string())
                            } catch (error: Exception) {
                                retorno.value = null
                            }
                        } else {
                            retorno.value = null
                        }
                    }
                })

        return retorno
    }

    /**
     * Posts the server's response object, or null when the request fails. Callers must check null
     * before reading it.
     */
    fun setFormaPagamento(objPagamento: JSONObject): LiveData<Response.FormaPagamento> {
        val retorno: MutableLiveData<Response.FormaPagamento> = MutableLiveData()

        orderRepository.setFormaPagamento(objPagamento)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ retorno.value = it }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        ApiExceptionRequest(e, "setFormaPagamento")
                        retorno.value = null
                    }
                })

        return retorno
    }

    @Throws(JSONException::class)
    fun efetuarPagamento(objPagamento: JSONObject): LiveData<Response.Simple> {
        val retorno: MutableLiveData<Response.Simple> = MutableLiveData()

        orderRepository.efetuarPagamento(objPagamento)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ retorno.value = it }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        ApiExceptionRequest(e, "efetuarPagamento")
                        retorno.value = null
                    }
                })

        return retorno
    }

    @Throws(JSONException::class)
    fun efetuarPagamentoMobypay(objPagamento: JSONObject): LiveData<Response.SimplePT> {
        val retorno: MutableLiveData<Response.SimplePT> = MutableLiveData()

        orderRepository.efetuarPagamentoMobypay(objPagamento)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ retorno.value = it }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        ApiExceptionRequest(e, "efetuarPagamentoMobypay")
                        retorno.value = null
                    }
                })

        return retorno
    }

    /**
     * Stores the payment data for an order locally; true means the write completed.
     */
    fun saveOrderDadosPagamentoDB(model: OrderDadosPagamentoModel): MutableLiveData<Boolean> {
        val liveDataResultFinal: MutableLiveData<Boolean> = MutableLiveData()

        orderDadosPagamentoRepository.saveDB(model)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { liveDataResultFinal.value = true },
                        { liveDataResultFinal.value = false }
                )

        return liveDataResultFinal
    }

    fun getDadosPagamentoDB(orderID: Long): MutableLiveData<OrderDadosPagamentoModel> {
        val liveDataResultFinal: MutableLiveData<OrderDadosPagamentoModel> = MutableLiveData()
        // The unchecked cast works because generics are erased at runtime. The consumers below
        // write into the very object that is returned, through this shared holder.
        val dadosPagamento = Ref.ObjectRef<MutableLiveData<Any?>>().apply { element = liveDataResultFinal as MutableLiveData<Any?> }

        orderDadosPagamentoRepository.getFromDB(orderID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        OrderViewModelGetDadosPagamentoDBConsumer(dadosPagamento),
                        OrderViewModelGetDadosPagamentoDBErrorConsumer(dadosPagamento)
                )

        return liveDataResultFinal
    }

    fun createCardTokenPagseguro(sessionID: String, amount: Double, cardNumber: String, cardBrand: String, cardExpirationMonth: String, cardExpirationYear: String): LiveData<JSONObject> {
        val retorno: MutableLiveData<JSONObject> = MutableLiveData()

        // The card data goes to the repository as one request object rather than as separate
        // arguments.
        val seguroInfo = Request.CardTokenPagSeguro(sessionID, amount, cardNumber, cardBrand, cardExpirationMonth, cardExpirationYear)

        this.orderRepository.createCardTokenPagseguro(seguroInfo)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        ApiExceptionRequest(t, "createCardTokenPagseguro")
                        retorno.value = null
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                        if (response.isSuccessful) {
                            try {
                                // A missing body becomes an empty string, which the converter or
                                // JSONObject then rejects, so the catch posts null.
                                val xml: String = response?.body()?.string() ?: ""
                                // The gateway answers in XML; XmlToJson turns it into JSON text,
                                // which is parsed into a JSONObject so callers use the same type
                                // as the other payment calls.
                                val xmlToJsonParser: XmlToJson = XmlToJson.Builder(xml).build()
                                retorno.value = JSONObject(xmlToJsonParser.toString())
                            } catch (error: Exception) {
                                retorno.value = null
                            }
                        } else {
                            retorno.value = null
                        }
                    }
                })

        return retorno
    }

    fun braspagFingerprintRegister(): LiveData<String> {
        val retorno: MutableLiveData<String> = MutableLiveData()

        // The id is built from the current time. Each field is added as its plain decimal value
        // without padding or separators, so minute 7 adds "7", not "07". Calendar.MONTH counts
        // from 0.
        val date = Calendar.getInstance()
        val day = date.get(Calendar.DAY_OF_MONTH)
        val month = date.get(Calendar.MONTH)
        val year = date.get(Calendar.YEAR)
        val hour = date.get(Calendar.HOUR_OF_DAY)
        val minute = date.get(Calendar.MINUTE)
        val second = date.get(Calendar.SECOND)
        val millis = date.get(Calendar.MILLISECOND)
        val fingerprintID: String = "$day$month$year$hour$minute$second$millis"

        this.orderRepository.braspagFingerprintRegister(fingerprintID)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        ApiExceptionRequest(t, "braspagFingerprintRegister")
                        retorno.value = null
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                        if (response.isSuccessful) {
                            // The id is returned only when registration succeeded, so a non-null
                            // value means the server knows this id.
                            retorno.value = fingerprintID
                        } else {
                            retorno.value = null
                        }
                    }
                })

        return retorno
    }

    /**
     * Returns the error message for the first problem found, or an empty string when the boleto
     * payment is valid.
     */
    fun validatePaymentBoleto(objPagamento: JSONObject): String {
        // optInt gives 0 when the key is missing or not a number, so an absent billing address
        // fails this check the same way as an explicit 0.
        if (objPagamento.optInt("EnderecoCobrancaId") <= 0) {
            return stringUtil.format(R.string.error_require_field, R.string.label_billing_address)
        }
        return ""
    }

    @Throws(JSONException::class)
    fun validatePaymentCreditCard(objPagamento: JSONObject, simpleClassName: String, objAuxValidacao: JSONObject? = null): String {
        // The calling screen's class name selects the rules: "P" for the Pagseguro screen, "M" for
        // the Mobypay screen, and "B" for any other. Only "P" adds the Luhn, CPF, phone and birth
        // date checks and brand-specific lengths.
        var brandModality: String = "B"
        // Defaults apply to "B" and "M": the card number must have exactly 16 digits and the
        // security code at least 3 characters.
        var cardNumberLenghts: ArrayList<Int> = arrayListOf(16)
        var requireCvv = true
        var cvvLenght = 3

        if (simpleClassName == OrderPaymentOnlinePagseguroActivity::class.java.simpleName) {
            brandModality = "P"
            // If bin is missing, cvvSize is null and the default of 3 stays. If bin exists without
            // cvvSize, optInt returns 0, which switches off the length rule below.
            val cvvSize: Int? = objAuxValidacao?.optJSONObject("bin")?.optInt("cvvSize")
            if (cvvSize != null) {
                cvvLenght = cvvSize
            }
            if (cvvLenght == 0) {
                requireCvv = false
            }
            // For Pagseguro the allowed lengths come only from the brand: visa or hipercard accept
            // 13, 16 or 19 digits, diners 14, amex 15, and an unknown or missing brand 16.
            cardNumberLenghts = arrayListOf()
            val brand = objAuxValidacao?.getJSONByDotString("bin.brand")?.optString("name")?.toLowerCase()

            when (brand) {
                "hipercard" -> {
                    cardNumberLenghts.add(13)
                    cardNumberLenghts.add(16)
                    cardNumberLenghts.add(19)
                }
                "diners" -> {
                    cardNumberLenghts.add(14)
                }
                "amex" -> {
                    cardNumberLenghts.add(15)
                }
                "visa" -> {
                    cardNumberLenghts.add(13)
                    cardNumberLenghts.add(16)
                    cardNumberLenghts.add(19)
                }
                else -> {
                    cardNumberLenghts.add(16)
                }
            }
        } else if (simpleClassName == OrderPaymentOnlineMobypayActivity::class.java.simpleName) {
            brandModality = "M"
        }

        val creditCardBrand: String = objPagamento.optString("CodigoBandeira")

        val creditCardNumber: String = objPagamento.optString("NumeroCartao")
        val cardVerificationCode: String = objPagamento.optString("CodigoSeguranca")
        val creditCardName: String = objPagamento.optString("NomeNoCartao")
        val instalments: String = objPagamento.optString("NumeroParcelas")
        val validity: String = objPagamento.optString("DataExpiracao")
        // DataExpiracao must contain a "/", as in "MM/YYYY"; without one, index 1 does not exist
        // and this line throws.
        val validityMonth: String = validity.split("/")[0]
        val validityYear: String = validity.split("/")[1]
        val cpf: String = objPagamento.optString("CPFTitularCartao")
        val birthDate: String = objPagamento.optString("DataNascimentoTitularCartao")
        val phone: String = objPagamento.optString("TelefoneTitularCartao")
        val enderecoCobrancaId: Int = objPagamento.optInt("EnderecoCobrancaId")

        return when {
            isNullOrEmptyJSONObject(creditCardNumber) -> stringUtil.format(R.string.error_require_field, R.string.hint_credit_card_number)
            // The length is compared to the raw string, so spaces or separators in the number
            // count as characters. For example, a 16-digit number typed with three spaces has
            // length 19 and fails for the default rule.
            cardNumberLenghts.filter { cardNumberLenghts -> cardNumberLenghts == creditCardNumber.length }.isEmpty() -> stringUtil.getString(R.string.error_credit_card_lenght_invalid)
            brandModality == "P" && !LuhnUtil.Check(creditCardNumber) -> stringUtil.getString(R.string.error_credit_card_invalid)
            isNullOrEmptyJSONObject(creditCardName) -> stringUtil.format(R.string.error_require_field, R.string.hint_credit_card_name)
            // Blank pieces from repeated spaces are dropped, so a one-word name fails and two
            // words pass however many spaces separate them.
            creditCardName.split(" ").filter { item -> item.trim().isNotEmpty() }.size <= 1 -> stringUtil.getString(R.string.error_credit_card_name_incomplete)
            isNullOrEmptyJSONObject(cardVerificationCode) -> stringUtil.format(R.string.error_require_field, R.string.hint_credit_card_cv)
            // This only sets a minimum; a longer code passes. When requireCvv is false an empty
            // code is still rejected by the previous check.
            requireCvv && cardVerificationCode.length < cvvLenght -> stringUtil.getString(R.string.error_credit_card_cv_lenght_invalid)
            // The picker's placeholder text counts as no selection, so an unchanged month field is
            // reported as missing.
            isNullOrEmptyJSONObject(validityMonth) || validityMonth == stringUtil.getString(R.string.hint_select) -> stringUtil.format(R.string.error_require_field, R.string.hint_credit_card_month_validity)
            isNullOrEmptyJSONObject(validityYear) || validityYear == stringUtil.getString(R.string.hint_select) -> stringUtil.format(R.string.error_require_field, R.string.hint_credit_card_year_validity)
            brandModality == "P" && isNullOrEmptyJSONObject(cpf) -> stringUtil.format(R.string.error_require_field, R.string.hint_cpf)
            brandModality == "P" && !Validator.isCPF(cpf) -> stringUtil.format(R.string.error_invalid_field, R.string.hint_cpf)
            brandModality == "P" && isNullOrEmptyJSONObject(phone) -> stringUtil.format(R.string.error_require_field, R.string.hint_phone)
            // Only digits count, so "(11) 9876-543" gives 9 digits and fails, while adding one
            // more digit makes 10 and passes.
            brandModality == "P" && stringUtil.onlyNumbers(phone).length < 10 -> context.getString(R.string.error_invalid_tel_number)
            brandModality == "P" && isNullOrEmptyJSONObject(birthDate) -> stringUtil.format(R.string.error_require_field, R.string.hint_birth_date)
            // "0" installments is treated as not chosen.
            isNullOrEmptyJSONObject(instalments) || instalments == "0" -> stringUtil.getString(R.string.error_credit_card_numero_parcelas_required)
            enderecoCobrancaId <= 0 -> stringUtil.format(R.string.error_require_field, R.string.label_billing_address)

            else -> ""
        }
    }

    /**
     * Despite its name, this takes a String. It returns true for an empty string or for the text
     * "null" in any letter case, which is how a JSON null can reach a String read with optString.
     */
    fun isNullOrEmptyJSONObject(string: String): Boolean {
        return if (string.isEmpty() || string == JSONObject.NULL) {
            true
        } else {
            string.toLowerCase() == "null"
        }
    }

    //#endregion

    private inner class SaveOrderError(private val sendOrderConsumer: SendOrderConsumer) : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            sendOrderConsumer.observer.log("Erro ao salvar no banco de dados: " + throwable.message)
            val i = sendOrderConsumer.postitionList + 1
            sendOrderConsumer.observer.sendOrder(i)
        }
    }

    private inner class SaveOrderSuccess(private val sendOrderConsumer: SendOrderConsumer) : Consumer<Long> {

        override fun accept(id: Long?) {
            sendOrderConsumer.observer.log("Pedido salvo com sucesso no banco de dados")
            sendOrderConsumer.observer.sendOrder(sendOrderConsumer.postitionList + 1)
        }
    }

    internal inner class SendOrderConsumer internal constructor(
        internal val observer: SendOrdersObserver,
        private val order: OrderModel,
        internal val postitionList: Int
    ) : Consumer<Response.OrderInsert> {

        @Throws(Exception::class)
        override fun accept(insert: Response.OrderInsert) {

            if (insert.success) {
                observer.log("Pedido enviado com sucesso")
                observer.log("Atualizando pedido no banco de dados (Setando sync=true e apiid=" + insert.pedidoId + ")")

                // The accepted order is changed in place and saved with its new API id and sync
                // flag. This is what keeps it out of the next getListFromDBToSyncInAPI result.
                order.apiid = insert.pedidoId
                order.sync = true

                orderRepository.saveOrderDB(order)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(SaveOrderSuccess(this), SaveOrderError(this))
            } else {
                // A refused order keeps its local state, so it is picked up again by the next
                // sync.
                observer.log("Erro ao enviar pedido: " + insert.errors[0])
                val i = postitionList + 1
                observer.sendOrder(i)
            }
        }
    }

    internal inner class SendOrdersObserver(
        listAddress: ArrayList<OrderModel>,
        logSync: (text: String) -> Unit,
        listAddressSyncFinished: MutableLiveData<Boolean>
    ) : Observer<Boolean> {

        private val listDBToSyncInApi = listAddress
        internal val log = logSync
        private val listAddressSyncFinished = listAddressSyncFinished

        override fun onChanged(it: Boolean?) {
            // An empty list finishes at once without logging an upload.
            if (listDBToSyncInApi.isNotEmpty()) {
                log("Atualizando pedidos na API")
                sendOrder(0)
            } else {
                listAddressSyncFinished.value = true
            }
        }

        /**
         * postitionList is the index of the next order to send. For a queue of 3 the calls run 0,
         * 1, 2 and then 3, which posts completion; every failure path also moves one index
         * forward.
         */
        internal fun sendOrder(postitionList: Int) {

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
                            // A network error skips this order instead of retrying it, so
                            // completion is always reached after the last index.
                            sendOrder(postitionList + 1)
                        }
                    )
            }
        }
    }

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
            // Used only as a set of the API ids returned. The stored value is always 0; only
            // whether a key is present matters.
            val positionApiIDInListApi = HashMap<Int, Int>()

            orderRepository.getListFromApi()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ list ->
                    log(list.size.toString() + " pedidos encontrados")

                    if (list.isNotEmpty()) {
                        for (item in list) {
                            // Orders without an API id are ignored, both for saving and for the
                            // keep set.
                            item.apiid?.let {
                                listOrderAPI.add(item)
                                positionApiIDInListApi[item.apiid!!] = 0
                            }
                        }
                    }
                    getListApiFinished.value = true
                }, { error ->
                    log("Erro ao consultar pedidos da API: " + error.message)
                    getListApiFinished.value = false
                })

            getListApiFinished.observeForever {
                // Maps each API id to its index in listOrderDB, so an API order finds its local
                // row without a search.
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
                                // The saves below change the order table, which would otherwise
                                // make this query emit again and run the merge a second time.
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
                    // The flag's value is not read here. After a failed local query the API orders
                    // are still saved, with none merged, and the removal step finds no local rows.
                    getListDBFinished.observeForever({
                        // Worked case: the API returns ids 10 and 12, and the local table holds
                        // 10, 11 and an order without an API id. Then 10 is merged with its local
                        // row and 12 is saved as new. Later 11 is deleted and the order without an
                        // id is kept.
                        for (itemApi in listOrderAPI) {
                            var itemModel = itemApi
                            if (positionApiIDInListDB[itemModel.apiid!!] != null) {
                                val itemDB = listOrderDB.get(positionApiIDInListDB[itemModel.apiid!!]!!)
                                // The local row is passed first, so local fields can survive while
                                // the API values update the rest; the save then updates that row.
                                itemModel = OrderMap.MergeWithFieldsFromOrderObject(itemDB, itemModel)
                            }
                            itemModel.sync = true
                            listUpdateDB.add(itemModel)
                        }

                        val updateDBComplete = MutableLiveData<Boolean>()

                        // Saves the list one order at a time, moving to the next on success or
                        // error, so a failing row never stops the rest; updateDBComplete posts
                        // after the last index.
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

                        if (listUpdateDB.size > 0) {
                            updateDB(0)
                        } else {
                            updateDBComplete.value = true
                        }

                        updateDBComplete.observeForever({
                            var listRemoveFromDB: ArrayList<OrderModel> = ArrayList<OrderModel>()
                            if (listOrderDB.size > 0) {
                                for (item in listOrderDB) {
                                    item.apiid?.let {
                                        // Only orders that carry an API id can be removed; orders
                                        // not yet uploaded have none and are kept.
                                        if (positionApiIDInListApi[item.apiid!!] == null) {
                                            listRemoveFromDB.add(item)
                                            log("Removendo do banco de dados local. ApiID: " + item.apiid)
                                        }
                                    }
                                }

                                if (listRemoveFromDB.isNotEmpty()) {
                                    // All stale orders go to the repository in one call, and
                                    // completion is posted whether the delete succeeds or fails.
                                    orderRepository.deleteFromDBByApiId(listRemoveFromDB)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe({ success ->
                                                log("Pedidos removidos com sucesso no banco de dados")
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
                    // If the API list could not be fetched, the local database is left as it is
                    // and the sync still completes.
                    syncComplete.value = true
                }
            }
        }
    }

    /**
     * Turns any value, including null or false, into a true completion on the given LiveData.
     */
    private class SyncCompleteObserver(syncComplete: MutableLiveData<Boolean>) : Observer<Boolean> {

        private val syncComplete = syncComplete

        override fun onChanged(it: Boolean?) {
            syncComplete.value = true
        }
    }
}
