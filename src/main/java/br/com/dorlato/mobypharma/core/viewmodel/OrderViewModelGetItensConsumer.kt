/*
 * Publishes the emitted list of order items unchanged into the shared LiveData. An empty list
 * stays an empty list, not null.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelGetItensConsumer(
    private val itens: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<List<OrderItemModel>> {
    override fun accept(list: List<OrderItemModel>) {
        itens.element.value = list
    }
}
