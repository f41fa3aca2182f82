package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

/**
 * Item save failed, so syncComplete is set to false.
 */
internal class OrderViewModelSyncOrderDetail73<T>(val outer: OrderViewModelSyncOrderDetail7<*>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        outer.log1.invoke("orderItemRepository.saveOrderDB error: " + error.message)
        (outer.syncComplete.element as MutableLiveData<Boolean>).setValue(false)
    }
}
