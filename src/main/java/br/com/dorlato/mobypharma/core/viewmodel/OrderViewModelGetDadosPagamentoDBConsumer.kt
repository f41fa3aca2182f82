/*
 * Reduces a payment-data query result to at most one value for the LiveData, so observers never
 * receive a list.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelGetDadosPagamentoDBConsumer(
    private val dadosPagamento: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<List<OrderDadosPagamentoModel>> {
    override fun accept(list: List<OrderDadosPagamentoModel>) {
        // For example, three rows publish the first row only, and zero rows publish null.
        if (list.isEmpty()) {
            dadosPagamento.element.value = null
        } else {
            dadosPagamento.element.value = list.first()
        }
    }
}
