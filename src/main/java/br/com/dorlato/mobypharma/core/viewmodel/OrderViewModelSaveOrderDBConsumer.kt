/*
 * Any emission counts as success. The Long, possibly null, is ignored and the shared LiveData
 * becomes true.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelSaveOrderDBConsumer(
    private val success: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Long> {
    override fun accept(t: Long?) {
        success.element.value = true
    }
}
