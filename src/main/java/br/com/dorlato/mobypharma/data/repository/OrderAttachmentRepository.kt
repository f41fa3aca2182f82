/*
 * Saves order attachments to the local database through OrderAttachmentDao and reads them back by
 * order ID, exposing both operations as RxJava Observables.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context

import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.OrderAttachmentDao
import br.com.dorlato.mobypharma.data.model.OrderAttachmentEntity
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api

import io.reactivex.Observable

class OrderAttachmentRepository(
    private val application: Application,
    private val db: OrderAttachmentDao
) {
    private var context: Context = application.applicationContext;
    private var api: Api = Api.create(context)
    private var stringUtil: StringUtil = StringUtil(application)

    fun saveOrderAttachmentDB(orders: ArrayList<OrderAttachmentModel>): Observable<List<Long>> {
        // The models are converted to entities as soon as the method is called. The batch insert
        // runs only on subscription, once for each subscriber, and emits the IDs that insertAll
        // returns. A thrown exception reaches the subscriber as onError.
        val list = arrayListOf<OrderAttachmentEntity>()
        for (item in orders) {
            list.add(item.toEntity())
        }
        return Observable.create<List<Long>> { it ->
            it.onNext(db.insertAll(list))
            it.onComplete()
        }
    }

    fun getListFromDB(pedidoID: Long): Observable<List<OrderAttachmentEntity>> {
        return db.getList(pedidoID).toObservable()
    }
}
