/*
 * Prints the error message to standard output rather than Log, then sets the shared LiveData to
 * false so observers see the failed save.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelSaveOrderDBErrorConsumer(
    private val success: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        println("OrderViewModel.saveOrderDB error: ${e.message}")
        success.element.value = false
    }
}
