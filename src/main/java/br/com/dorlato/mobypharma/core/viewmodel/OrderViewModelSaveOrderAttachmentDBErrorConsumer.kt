/*
 * Reports attachment-save failure by setting the shared LiveData to false, mirroring the true from
 * the success consumer, and logs the message.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelSaveOrderAttachmentDBErrorConsumer(
    private val success: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        success.element.value = false
        Log.e("saveOrderApi", e.message)
    }
}
