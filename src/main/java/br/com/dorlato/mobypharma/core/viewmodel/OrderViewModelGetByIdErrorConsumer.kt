/*
 * On error, sets the shared LiveData to null so observers can tell no order was found. It logs the
 * message, or toString when the message is null.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelGetByIdErrorConsumer(
    private val order: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        order.element.value = null
        Log.e("getByID", e.message ?: e.toString())
    }
}
