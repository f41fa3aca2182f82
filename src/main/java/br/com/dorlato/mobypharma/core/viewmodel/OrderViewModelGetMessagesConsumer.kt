/*
 * Sets the whole list of order messages emitted by the stream as the shared LiveData value. An
 * empty result arrives as an empty list.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelGetMessagesConsumer(
    private val messages: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<List<OrderMessageModel>> {
    override fun accept(list: List<OrderMessageModel>) {
        messages.element.value = list
    }
}
