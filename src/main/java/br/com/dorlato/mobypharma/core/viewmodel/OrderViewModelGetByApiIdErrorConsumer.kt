/*
 * On a failed lookup, clears the shared LiveData to null so observers see no order, then logs the
 * exception message under tag saveOrderApi.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelGetByApiIdErrorConsumer(
    private val order: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        order.element.value = null
        Log.e("saveOrderApi", e.message)
    }
}
