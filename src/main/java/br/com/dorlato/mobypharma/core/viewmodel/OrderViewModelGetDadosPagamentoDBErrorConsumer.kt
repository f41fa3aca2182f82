/*
 * Failure path for loading payment data: observers get null, the same value an empty result
 * produces, and the message is logged under getDadosPagamentoDB.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelGetDadosPagamentoDBErrorConsumer(
    private val dadosPagamento: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        dadosPagamento.element.value = null
        Log.e("getDadosPagamentoDB", e.message)
    }
}
