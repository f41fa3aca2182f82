package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

/**
 * A failed lookup by apiid sets the flag false, which the next step turns into a failed sync.
 */
internal class OrderViewModelSyncOrderDetail42<T>(val outer: OrderViewModelSyncOrderDetail4<*>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        outer.log1.invoke("orderRepository.getByApiID error: " + error.message)
        (outer.getByApiIDFinished.element as MutableLiveData<Boolean>).setValue(false)
    }
}
