/*
 * Save failure handler: clears the LiveData to null and logs the message, or toString when the
 * message is absent.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer

internal class OrderViewModelSaveErrorConsumer(
    private val order: MutableLiveData<Any?>
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        order.value = null
        Log.e("saveOrderApi", e.message ?: e.toString())
    }
}
