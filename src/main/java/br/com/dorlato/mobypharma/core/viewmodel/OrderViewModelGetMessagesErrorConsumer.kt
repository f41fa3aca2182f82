/*
 * On a message-load failure, publishes null rather than an empty list, so observers can
 * distinguish failure, and logs under getMessages.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelGetMessagesErrorConsumer(
    private val messages: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        messages.element.value = null
        Log.e("getMessages", e.message)
    }
}
