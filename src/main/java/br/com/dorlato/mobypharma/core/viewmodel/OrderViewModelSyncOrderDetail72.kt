package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

/**
 * Last step: the item save succeeded, so the whole sync completes as true.
 */
internal class OrderViewModelSyncOrderDetail72<T>(val outer: OrderViewModelSyncOrderDetail7<*>) : Consumer<Boolean> {
    override fun accept(result: Boolean) {
        outer.log1.invoke("orderItemRepository.saveOrderDB success")
        (outer.syncComplete.element as MutableLiveData<Boolean>).setValue(true)
    }
}
