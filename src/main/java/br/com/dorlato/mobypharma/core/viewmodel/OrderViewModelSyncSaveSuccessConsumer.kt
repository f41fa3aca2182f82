package br.com.dorlato.mobypharma.core.viewmodel

import io.reactivex.functions.Consumer

internal class OrderViewModelSyncSaveSuccessConsumer(
    private val item: OrderViewModelSyncItem
) : Consumer<Long> {
    override fun accept(t: Long?) {
        // Advances to the next position after saving, so each save triggers the following one.
        item.parent.parent.log("Pedido salvo com sucesso no banco de dados")
        item.parent.invoke(item.positionList + 1)
    }
}
