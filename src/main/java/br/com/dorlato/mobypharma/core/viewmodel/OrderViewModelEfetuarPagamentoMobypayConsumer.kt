/*
 * Success callback for a stream of Response.SimplePT. Each emitted item becomes the new value of
 * the LiveData inside the shared Ref holder.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelEfetuarPagamentoMobypayConsumer(
    private val retorno: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Response.SimplePT> {
    override fun accept(pt: Response.SimplePT) {
        retorno.element.value = pt
    }
}
