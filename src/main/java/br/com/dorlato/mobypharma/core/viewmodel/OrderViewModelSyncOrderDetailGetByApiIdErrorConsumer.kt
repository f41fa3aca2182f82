/*
 * Error path of the order-detail lookup by apiid; it keeps no state, reaching the logger and the
 * getByApiIDFinished ref through the step passed as outer.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

/**
 * A failed lookup by apiid sets the flag false, which the next step turns into a failed sync.
 */
internal class OrderViewModelSyncOrderDetailGetByApiIdErrorConsumer<T>(val outer: OrderViewModelSyncOrderDetailGetByApiIdStep<*>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        outer.stepLog.invoke("orderRepository.getByApiID error: " + error.message)
        (outer.getByApiIDFinished.element as MutableLiveData<Boolean>).setValue(false)
    }
}
