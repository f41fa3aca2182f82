/*
 * Error handler of the merged order's save, using the logger and saveOrderDBFinished ref of the
 * merge step passed as outer; modelMerge keeps the merge that failed to save.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

/**
 * A failed save sets the flag false, so the item steps are skipped and the sync fails.
 */
internal class OrderViewModelSyncOrderDetailSaveOrderErrorConsumer<T>(val outer: OrderViewModelSyncOrderDetailMergeStep<*>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        outer.stepLog.invoke("orderRepository.saveOrderDB error: " + error.message)
        (outer.saveOrderDBFinished.element as MutableLiveData<Boolean>).setValue(false)
    }
}
