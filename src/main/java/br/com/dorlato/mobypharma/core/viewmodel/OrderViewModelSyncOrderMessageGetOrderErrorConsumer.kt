/*
 * Error handler of the order lookup by apiid in the message sync; it leaves the shared order ref
 * untouched and only logs and signals through the refs it was given.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

/**
 * A failed lookup by apiid sets the flag false, letting observers end the message sync.
 */
internal class OrderViewModelSyncOrderMessageGetOrderErrorConsumer<T>(val stepLog: OrderViewModelSyncOrderMessageLog, val getOrderByApiIDFinished: Ref.ObjectRef<Any?>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        stepLog.invoke("orderRepository.getByApiID error: " + error.message)
        (getOrderByApiIDFinished.element as MutableLiveData<Boolean>).setValue(false)
    }
}
