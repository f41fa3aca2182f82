/*
 * Success handler of the order lookup by apiid in the message sync; it keeps no state, writing
 * only into refs the sync created and shares with its other steps, so each success overwrites the
 * previous order.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

/**
 * Stores the order found by apiid in the shared ref before raising the flag the next step
 * observes.
 */
internal class OrderViewModelSyncOrderMessageGetOrderConsumer<T>(val orderModel: Ref.ObjectRef<Any?>, val stepLog: OrderViewModelSyncOrderMessageLog, val getOrderByApiIDFinished: Ref.ObjectRef<Any?>) : Consumer<OrderModel> {
    override fun accept(element: OrderModel) {
        orderModel.element = element
        stepLog.invoke("orderRepository.getByApiID success")
        (getOrderByApiIDFinished.element as MutableLiveData<Boolean>).setValue(true)
    }
}
