/*
 * On failure to save payment data, prints the message to standard output, then sets the shared
 * success LiveData to false for observers.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelSaveOrderDadosPagamentoDBErrorConsumer(
    private val success: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        println("saveOrderDadosPagamentoDB.saveDB error: ${e.message}")
        success.element.value = false
    }
}
