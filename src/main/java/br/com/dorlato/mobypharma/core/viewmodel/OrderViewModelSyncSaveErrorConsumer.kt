/*
 * When saving to the database fails, logs the error and still advances sendOrder to the next
 * position, so one failure does not halt sequential sending.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import io.reactivex.functions.Consumer

internal class OrderViewModelSyncSaveErrorConsumer(
    private val item: OrderViewModel.SendOrderConsumer
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        item.observer.log("Erro ao salvar no banco de dados: ${e.message}")
        item.observer.sendOrder(item.postitionList + 1)
    }
}
