/*
 * Gathers order operations: listing and detail reads from the backend API, local persistence
 * through the DAO, and payment steps sent to backend, PagSeguro and Braspag paths built on
 * BuildConfig.SERVER_URL. Backend and DB calls return Observables. Payment-provider lookups return
 * raw Retrofit Calls with a ResponseBody, which the caller must execute and parse itself. The
 * production flag picks the sandbox or production PagSeguro path on each call. The JSON payment
 * methods add fields to the caller's JSONObject in place before sending it.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context

import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.core.utils.BraspagFingerprint
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.round
import br.com.dorlato.mobypharma.data.local.OrderDao
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.remote.braspag.ApiBraspag
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.data.remote.pagseguro.ApiPagseguro

import br.com.dorlato.app.data.mapper.OrderMap

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

class OrderRepository(private val application: Application, private val db: OrderDao) {

    private var context: Context = application.applicationContext
    private var api: Api = Api.create(context)

    /**
     * These three clients are built once, at construction, and differ only by path suffix; the
     * site and df clients used further down are instead created anew on every call.
     */
    private var apiPagseguroSandbox: ApiPagseguro = ApiPagseguro.create(context, BuildConfig.SERVER_URL + "pagseguro/ws-sandbox/")
    private var apiPagseguroProduction: ApiPagseguro = ApiPagseguro.create(context, BuildConfig.SERVER_URL + "pagseguro/ws/")
    private var apiPagseguroDadosCartao: ApiPagseguro = ApiPagseguro.create(context, BuildConfig.SERVER_URL + "pagseguro/df/df-fe/mvc/creditcard/v1/")

    private var stringUtil: StringUtil = StringUtil(application)

    /**
     * Get list of orders from API.
     *
     * @see br.com.dorlato.app.data.mapper.OrderMap
     * @return list of orders, empty when the request was not successful
     */
    fun getListFromApi(): Observable<List<OrderModel>> {
        // A failed response yields an empty list, not an error, so failure and "no orders" look
        // the same to subscribers.
        return api.getOrders().map { response ->
            var list: MutableList<OrderModel> = mutableListOf()

            if (response.success)
                for (orderObject in response.data) {
                    list.add(OrderMap.ResponseOrderObjectToOrderModel(orderObject))

                }

            list
        }
    }


    fun getListFromDB(): Observable<List<OrderModel>> {
        return db.getList().toObservable()
    }

    /**
     * Which orders count as pending sync is decided entirely by the DAO query.
     */
    fun getListFromDBToSyncInAPI(): Observable<List<OrderModel>> {
        return db.getListToSyncInAPI().toObservable()
    }

    fun getByApiID(apiID: Int): Observable<OrderModel> {
        return db.getByApiID(apiID).toObservable()
    }

    fun getByID(orderID: Long): Observable<OrderModel> {
        return db.get(orderID).toObservable()
    }

    fun getDetailByApi(apiID: Int): Observable<OrderModel> {

        return api.getDetail(apiID).map { orderDetail ->
            if (orderDetail.success)
                // On failure a default OrderModel() is emitted instead of an error, so callers
                // must inspect its fields to detect a missing detail.
                OrderMap.ResponseOrderDetailToOrderModel(orderDetail) else OrderModel()
        }
    }

    /**
     * Get payment methods from API.
     */
    fun getFormaPagamento(apiID: Int): Call<ResponseBody> {
        // The Call is returned unexecuted; the caller decides whether to run it synchronously or
        // enqueue it, and must parse the raw body.
        return api.getFormaPagamento(apiID)
    }


    fun getFormaPagamentoPagseguro(sessionID: String, production: Boolean, amount: Double): Call<ResponseBody> {

        return if (production)
            // The amount goes through round(2) before it is sent, and both branches apply it the
            // same way.
            apiPagseguroProduction.getPaymentMethods(sessionID, amount.round(2))
        else
            apiPagseguroSandbox.getPaymentMethods(sessionID, amount.round(2))
    }


    fun getFormaPagamentoMobypay(apiID: Int): Call<ResponseBody> {

        return api.getFormaPagamentoMobypay(apiID)

    }

    fun saveOrderApi(order: Request.OrderInsert): Observable<Response.OrderInsert> {
        // A null attachment list is replaced by an empty one, so the API call always receives a
        // list.
        return api.saveOrder(order.toMap(), order.anexos ?: arrayListOf())
    }

    fun saveOrderAttachmentApi(order: Request.OrderAttachment): Observable<Response.Simple> {
        return api.saveOrderAttachment(order.toMap())
    }

    fun saveOrderDB(order: OrderModel): Observable<Long> {

        // Inserts lazily on subscription and emits the id returned by the DAO insert, then
        // completes.
        return Observable.create { it ->

            val orderID = db.insert(order)

            it.onNext(orderID)

            it.onComplete()
        }

    }

    fun repeatOrder(orderApiID: Int): Observable<Response.Simple> {

        return api.repeatOrder(Request.OrderRepeat(orderApiID).toMap())

    }

    fun deleteFromDBByApiId(list: List<OrderModel>): Observable<Boolean> {

        // With an empty list the DAO is never called, but true is still emitted, so subscribers
        // see success either way.
        return Observable.create<Boolean> { it ->

            if (list.isNotEmpty())
                db.deleteList(list)

            it.onNext(true)

            it.onComplete()
        }
    }

    /**
     * Pagseguro
     */

    fun getBandeiraCartaoPagseguro(sessionID: String, numeroCartao: String): Call<ResponseBody> {

        return apiPagseguroDadosCartao.getBandeiraCartao(sessionID, numeroCartao)

    }


    fun getParcelamentoPagseguro(sessionID: String, production: Boolean, amount: Double, creditCardNumber: String, creditCardBrand: String): Call<ResponseBody> {


        // Starts with the production site path and swaps in site-sandbox when production is false;
        // a new client is built on every call.
        var pagseguro = ApiPagseguro.create(context, BuildConfig.SERVER_URL + "pagseguro/site/")

        if (!production)
            pagseguro = ApiPagseguro.create(context, BuildConfig.SERVER_URL + "pagseguro/site-sandbox/")

        return pagseguro.getParcelamento(sessionID, creditCardNumber, creditCardBrand, amount.round(2))

    }

    fun setFormaPagamento(objPagamento: JSONObject): Observable<Response.FormaPagamento> {

        // put overwrites any existing CanalId and changes the caller's object, so reusing that
        // JSONObject carries the field along.
        objPagamento.put("CanalId", 2)

        // The whole object is serialized into a JSON string and sent with a UTF-8 JSON content
        // type.
        val jsonRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), objPagamento.toString())

        return api.setFormaPagamento(jsonRequestBody)
    }

    /**
     * Declared because JSONObject.put can throw JSONException.
     */
    @Throws(JSONException::class)
    fun efetuarPagamento(objPagamento: JSONObject): Observable<Response.Simple> {

        objPagamento.put("CanalId", 2)

        val jsonRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), objPagamento.toString())

        return api.efetuarPagamento(jsonRequestBody)
    }

    @Throws(JSONException::class)
    fun efetuarPagamentoMobypay(objPagamento: JSONObject): Observable<Response.SimplePT> {

        objPagamento.put("CanalId", 2)
        // If Tenant.id is null, org.json's put removes any existing TenantId key instead of
        // sending a null value.
        objPagamento.put("TenantId", Tenant.id)

        val jsonRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), objPagamento.toString())

        return api.efetuarPagamentoMobypay(jsonRequestBody)
    }

    fun createCardTokenPagseguro(params: Request.CardTokenPagSeguro): Call<ResponseBody> {

        // A fresh client on the df path is built on every call, and the request fields come from
        // params.toMap().
        return ApiPagseguro.create(context, BuildConfig.SERVER_URL + "pagseguro/df/").createCardToken(params.toMap())

    }

    fun braspagFingerprintRegister(fingerprintID: String): Call<ResponseBody> {

        // The session value is providerMerchantID joined directly to fingerprintID with no
        // separator.
        return ApiBraspag.create(context, BraspagFingerprint.url).braspagFingerprintRegister("BRASPAG_ORG_ID_PLACEHOLDER", BraspagFingerprint.providerMerchantID + fingerprintID)

    }
}
