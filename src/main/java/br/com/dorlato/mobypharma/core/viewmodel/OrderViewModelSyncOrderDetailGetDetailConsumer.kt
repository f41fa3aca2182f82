/*
 * Success handler of the repository's getDetailByApi call in one order-detail sync; it keeps no
 * state, writing only into refs the sync created and shares with its later steps. Each success
 * overwrites whatever modelApi held.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

/**
 * Stores the order fetched by getDetailByApi in the shared ref before signalling, so the next
 * observer can read modelApi once the flag turns true.
 */
internal class OrderViewModelSyncOrderDetailGetDetailConsumer<T>(val modelApi: Ref.ObjectRef<Any?>, val stepLog: OrderViewModelSyncOrderDetailLog, val getDetailByApiFinished: Ref.ObjectRef<Any?>) : Consumer<OrderModel> {
    override fun accept(element: OrderModel) {
        modelApi.element = element
        stepLog.invoke("orderRepository.getDetailByApi success")
        (getDetailByApiFinished.element as MutableLiveData<Boolean>).setValue(true)
    }
}
