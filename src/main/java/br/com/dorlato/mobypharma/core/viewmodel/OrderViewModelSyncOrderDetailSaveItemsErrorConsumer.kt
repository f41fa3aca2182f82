/*
 * Error handler of the item save in the order-detail sync; the logger and syncComplete ref come
 * from the step passed as outer, and the error's message is only logged.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

/**
 * Item save failed, so syncComplete is set to false.
 */
internal class OrderViewModelSyncOrderDetailSaveItemsErrorConsumer<T>(val outer: OrderViewModelSyncOrderDetailSaveItemsStep<*>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        outer.stepLog.invoke("orderItemRepository.saveOrderDB error: " + error.message)
        (outer.syncComplete.element as MutableLiveData<Boolean>).setValue(false)
    }
}
