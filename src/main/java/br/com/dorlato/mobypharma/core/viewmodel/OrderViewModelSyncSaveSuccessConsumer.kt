/*
 * After a successful database save, logs it and calls sendOrder with postitionList + 1. For
 * example, position 2 continues with 3.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import io.reactivex.functions.Consumer

internal class OrderViewModelSyncSaveSuccessConsumer(
    private val item: OrderViewModel.SendOrderConsumer
) : Consumer<Long> {
    override fun accept(t: Long?) {
        item.observer.log("Pedido salvo com sucesso no banco de dados")
        item.observer.sendOrder(item.postitionList + 1)
    }
}
