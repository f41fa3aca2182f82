/*
 * Moves the chat messages of one order between the backend API and the local DAO, and wraps every
 * result in an RxJava Observable. API reads map the response into OrderMessageModel lists. DB
 * writes wrap blocking DAO calls in Observable.create, so the work runs only when someone
 * subscribes. A caller can fetch from the API, then pass the list to saveDB, linking each message
 * to the local order through orderDBID.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context

import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.OrderMessageDao
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request

import br.com.dorlato.app.data.mapper.OrderMap

import io.reactivex.Observable

class OrderMessageRepository(private val application: Application, private val db: OrderMessageDao) {

    private var context: Context = application.applicationContext
    private var api: Api = Api.create(context)

    private var stringUtil: StringUtil = StringUtil(application)

    fun saveMessageApi(orderApiID: Int, message: String): Observable<Boolean> {

        val request = Request.OrderMessage(orderApiID, message)

        // Only the success flag reaches the caller, so any payload in the response is dropped.
        return api.saveMensagem(request.toMap()).map { response -> response.success }

    }

    /**
     * orderApiID selects the messages on the server, while orderDBID is stamped onto each mapped
     * model to tie it to the local order row.
     */
    fun getListFromApi(orderApiID: Int, orderDBID: Long): Observable<List<OrderMessageModel>> {

        return api.getMensagens(orderApiID).map { response ->
            val list = mutableListOf<OrderMessageModel>()

            // An unsuccessful response gives an empty list rather than an error, so the caller
            // cannot tell "no messages" apart from a failed request.
            if (response.success) {
                for (dataObj in response.data) {

                    list.add(OrderMap.ResponseOrderMessageToOrderMessageModel(dataObj, orderDBID))
                }
            }

            list
        }

    }

    fun getListFromDB(orderID: Long): Observable<List<OrderMessageModel>> {

        return db.getList(orderID).toObservable()

    }

    fun saveDB(orderMessageList: List<OrderMessageModel>): Observable<Boolean> {
        // The insert runs on the subscribing thread at subscription time; if insertAll throws,
        // RxJava routes it to onError and true is never emitted.
        return Observable.create<Boolean> {

            db.insertAll(orderMessageList)

            it.onNext(true)

            it.onComplete()

        }
    }


    fun deleteByOrderID(orderID: Long): Observable<Boolean> {

        // Same lazy pattern as saveDB: nothing is deleted until subscription, and true means only
        // that the DAO call returned without throwing.
        return Observable.create<Boolean> {

            db.deleteByOrderID(orderID)

            it.onNext(true)

            it.onComplete()
        }
    }


}
