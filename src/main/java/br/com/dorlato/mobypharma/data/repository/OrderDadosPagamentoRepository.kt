/*
 * Saves and reads an order's payment data in the local database through OrderDadosPagamentoDao,
 * wrapping both calls in RxJava Observables.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context

import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.OrderDadosPagamentoDao
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api

import io.reactivex.Observable

class OrderDadosPagamentoRepository(
    private val application: Application,
    private val db: OrderDadosPagamentoDao
) {

    private var context: Context = application.applicationContext;
    private var api: Api = Api.create(context)
    private var stringUtil: StringUtil = StringUtil(application)

    fun getFromDB(orderID: Long): Observable<List<OrderDadosPagamentoModel>> {
        return db.get(orderID).toObservable()
    }

    fun saveDB(model: OrderDadosPagamentoModel): Observable<Boolean> {
        // The insert runs again on each subscription, on the subscribing thread. True is emitted
        // only after db.insert returns; an exception goes to onError instead.
        return Observable.create<Boolean> { it ->
            db.insert(model)
            it.onNext(true)
            it.onComplete()
        }
    }
}
