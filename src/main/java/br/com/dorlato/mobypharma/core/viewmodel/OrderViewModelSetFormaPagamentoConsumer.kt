/*
 * Success callback for setting the payment method. The emitted Response.FormaPagamento is
 * published unchanged into the Ref-wrapped LiveData for observers.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelSetFormaPagamentoConsumer(
    private val retorno: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Response.FormaPagamento> {
    override fun accept(pagamento: Response.FormaPagamento) {
        retorno.element.value = pagamento
    }
}
