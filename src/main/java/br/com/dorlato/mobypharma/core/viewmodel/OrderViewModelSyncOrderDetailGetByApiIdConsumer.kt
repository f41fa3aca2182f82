/*
 * Handles each emission of the order lookup by apiid. It stores the order in modelDB and, once per
 * sync, logs and sets getByApiIDFinished true.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.functions.Consumer

/**
 * Runs only the first time the lookup by apiid emits; later emissions still overwrite modelDB but
 * do not re-signal.
 */
internal class OrderViewModelSyncOrderDetailGetByApiIdConsumer<T>(val outer: OrderViewModelSyncOrderDetailGetByApiIdStep<*>) : Consumer<OrderModel> {
    override fun accept(element: OrderModel) {
        // modelDB is replaced on every emission, so later steps read the newest stored order.
        outer.modelDB.element = element
        // The flag keeps getByApiIDFinished from being set true more than once for one sync.
        if (!outer.getByApiComplete.element) {
            // The flag is set before setValue, because setValue calls observers at once and a
            // further emission they trigger must already see it set.
            outer.getByApiComplete.element = true
            outer.stepLog.invoke("orderRepository.getByApiID success")
            (outer.getByApiIDFinished.element as MutableLiveData<Boolean>).setValue(true)
        }
    }
}
