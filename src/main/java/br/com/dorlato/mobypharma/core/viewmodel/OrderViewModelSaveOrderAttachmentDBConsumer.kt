/*
 * Ignores the returned list of ids and always publishes true, even when the list is empty.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelSaveOrderAttachmentDBConsumer(
    private val success: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<List<Long>> {
    override fun accept(list: List<Long>) {
        success.element.value = true
    }
}
