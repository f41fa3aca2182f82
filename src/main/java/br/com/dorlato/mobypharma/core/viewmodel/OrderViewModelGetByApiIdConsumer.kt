/*
 * Forwards each OrderModel emitted by the stream into the Ref-wrapped LiveData. LiveData.setValue
 * throws off the main thread, so delivery must happen there.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.data.model.OrderModel
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelGetByApiIdConsumer(
    private val order: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<OrderModel> {
    override fun accept(model: OrderModel) {
        order.element.value = model
    }
}
