/*
 * Success handler of the item save, reaching the logger and syncComplete through the step passed
 * as outer; the Boolean it receives is not read.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

/**
 * Last step: the item save succeeded, so the whole sync completes as true.
 */
internal class OrderViewModelSyncOrderDetailSaveItemsConsumer<T>(val outer: OrderViewModelSyncOrderDetailSaveItemsStep<*>) : Consumer<Boolean> {
    override fun accept(result: Boolean) {
        outer.stepLog.invoke("orderItemRepository.saveOrderDB success")
        (outer.syncComplete.element as MutableLiveData<Boolean>).setValue(true)
    }
}
