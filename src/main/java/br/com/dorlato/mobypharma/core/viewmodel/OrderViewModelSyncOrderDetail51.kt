package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

/**
 * Save succeeded; the Long result is ignored and only the finished flag is raised.
 */
internal class OrderViewModelSyncOrderDetail51<T>(val outer: OrderViewModelSyncOrderDetail5<*>) : Consumer<Long> {
    override fun accept(result: Long) {
        outer.log1.invoke("orderRepository.saveOrderDB success")
        (outer.saveOrderDBFinished.element as MutableLiveData<Boolean>).setValue(true)
    }
}
