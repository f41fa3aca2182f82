/*
 * Ascending order by the pedidoLido() result, using compareValues, which places null results
 * before non-null ones.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import br.com.dorlato.mobypharma.data.model.OrderModel
import java.util.Comparator

internal class OrderViewModelLoadDataByPedidoLido : Comparator<OrderModel> {
    override fun compare(a: OrderModel, b: OrderModel) =
        compareValues(a.pedidoLido(), b.pedidoLido())
}
