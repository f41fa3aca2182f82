/*
 * Reads, deletes and saves an order's items through OrderItemDao, wrapping each call in an RxJava
 * Observable. To replace an order's items, the deletion has to finish before the save is
 * subscribed, because neither method waits for the other.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context

import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.OrderItemDao
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api

import io.reactivex.Observable

class OrderItemRepository(private val application: Application, private val db: OrderItemDao) {

    private var context: Context = application.applicationContext;
    private var api: Api = Api.create(context)
    private var stringUtil: StringUtil = StringUtil(application)

    fun getListFromDB(orderID: Long): Observable<List<OrderItemModel>> {
        return db.getList(orderID).toObservable()
    }

    fun deleteByOrderID(orderID: Long): Observable<Boolean> {
        // Nothing is deleted until subscription. The true value only signals that the call
        // returned, not how many rows it removed.
        return Observable.create<Boolean> { it ->
            db.deleteByOrderID(orderID)
            it.onNext(true)
            it.onComplete()
        }
    }

    fun saveOrderDB(orderList: List<OrderItemModel>): Observable<Boolean> {
        return Observable.create<Boolean> { it ->
            db.insertAll(orderList)
            it.onNext(true)
            it.onComplete()
        }
    }
}
