/*
 * Success handler of the item delete. It logs through the step's logger and sets the step's
 * deleteItemByOrderIDFinished LiveData to true.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

/**
 * Old items were deleted; the next step may now write the merged item list.
 */
internal class OrderViewModelSyncOrderDetailDeleteItemsConsumer<T>(val outer: OrderViewModelSyncOrderDetailDeleteItemsStep<*>) : Consumer<Boolean> {
    override fun accept(result: Boolean) {
        // The Boolean result is not read; any success emission counts as finished.
        outer.stepLog.invoke("orderItemRepository.deleteByOrderID success")
        (outer.deleteItemByOrderIDFinished.element as MutableLiveData<Boolean>).setValue(true)
    }
}
