/*
 * Success handler of the merged order's save, reaching the logger and saveOrderDBFinished through
 * the merge step passed as outer; that true value lets the item step run.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

/**
 * Save succeeded; the Long result is ignored and only the finished flag is raised.
 */
internal class OrderViewModelSyncOrderDetailSaveOrderConsumer<T>(val outer: OrderViewModelSyncOrderDetailMergeStep<*>) : Consumer<Long> {
    override fun accept(result: Long) {
        outer.stepLog.invoke("orderRepository.saveOrderDB success")
        (outer.saveOrderDBFinished.element as MutableLiveData<Boolean>).setValue(true)
    }
}
