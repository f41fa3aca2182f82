/*
 * Sorts newest first. Arguments are swapped into compareValues, so a later dataCriacao sorts
 * ahead, and null dates sort last.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import br.com.dorlato.mobypharma.data.model.OrderModel
import java.util.Comparator

internal class OrderViewModelLoadDataByDataCriacaoDesc : Comparator<OrderModel> {
    override fun compare(a: OrderModel, b: OrderModel) =
        compareValues(b.dataCriacao, a.dataCriacao)
}
