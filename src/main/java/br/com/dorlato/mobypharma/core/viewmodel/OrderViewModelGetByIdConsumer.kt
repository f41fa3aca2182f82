/*
 * Publishes each OrderModel the stream emits into the LiveData wrapped by the shared Ref. setValue
 * only works on the main thread.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.data.model.OrderModel
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelGetByIdConsumer(
    private val order: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<OrderModel> {
    override fun accept(model: OrderModel) {
        order.element.value = model
    }
}
