package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

/**
 * Old items were deleted; the next step may now write the merged item list.
 */
internal class OrderViewModelSyncOrderDetail61<T>(val outer: OrderViewModelSyncOrderDetail6<*>) : Consumer<Boolean> {
    override fun accept(result: Boolean) {
        outer.log1.invoke("orderItemRepository.deleteByOrderID success")
        (outer.deleteItemByOrderIDFinished.element as MutableLiveData<Boolean>).setValue(true)
    }
}
