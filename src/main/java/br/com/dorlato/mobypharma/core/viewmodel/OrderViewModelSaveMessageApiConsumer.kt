/*
 * Copies the Boolean emitted by the stream straight into the shared LiveData, so observers receive
 * true or false.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelSaveMessageApiConsumer(
    private val success: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Boolean> {
    override fun accept(b: Boolean) {
        success.element.value = b
    }
}
