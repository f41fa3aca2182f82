/*
 * RxJava success callback that publishes each received Response.Simple into the LiveData held by
 * the shared Ref, replacing whatever value observers last saw.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelEfetuarPagamentoConsumer(
    private val retorno: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Response.Simple> {
    override fun accept(simple: Response.Simple) {
        retorno.element.value = simple
    }
}
