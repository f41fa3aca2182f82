/*
 * Signals a failed item load by setting the shared LiveData to null, distinct from an empty list,
 * and logs under getItens.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelGetItensErrorConsumer(
    private val itens: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        itens.element.value = null
        Log.e("getItens", e.message)
    }
}
