/*
 * Publishes true on every emission, even if the emitted Boolean is false or null. The stream's
 * value is never inspected.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelSaveOrderDadosPagamentoDBConsumer(
    private val success: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        success.element.value = true
    }
}
