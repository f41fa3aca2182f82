package br.com.dorlato.mobypharma.core.viewmodel

import io.reactivex.functions.Consumer

internal class OrderViewModelSyncSaveErrorConsumer(
    private val item: OrderViewModelSyncItem
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // A failed save is logged and then skipped; the sync still moves on to the next position.
        item.parent.parent.log("Erro ao salvar no banco de dados: ${e.message}")
        item.parent.invoke(item.positionList + 1)
    }
}
