package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

/**
 * Item save failed, yet syncComplete is still set to true.
 */
internal class OrderViewModelSyncOrderDetail73<T>(val outer: OrderViewModelSyncOrderDetail7<*>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        outer.log1.invoke("orderItemRepository.saveOrderDB error: " + error.message)
        (outer.syncComplete.element as MutableLiveData<Boolean>).setValue(true)
    }
}
