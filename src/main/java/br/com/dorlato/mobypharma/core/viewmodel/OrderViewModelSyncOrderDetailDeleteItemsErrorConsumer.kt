/*
 * Error handler of the item delete. It logs the error's message through the step's logger before
 * the flag is set.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

/**
 * A failed delete sets the flag false, so no items are written and the sync fails.
 */
internal class OrderViewModelSyncOrderDetailDeleteItemsErrorConsumer<T>(val outer: OrderViewModelSyncOrderDetailDeleteItemsStep<*>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        outer.stepLog.invoke("orderItemRepository.deleteByOrderID error: " + error.message)
        (outer.deleteItemByOrderIDFinished.element as MutableLiveData<Boolean>).setValue(false)
    }
}
