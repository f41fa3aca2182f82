/*
 * Fetches an order's messages from the API when a Boolean signal arrives, provided the order
 * already stored in orderModel has an API id. The results go to a consumer built around this
 * observer. The Ref.ObjectRef fields are shared mutable cells: orderModel must hold an OrderModel
 * before the signal, and the LiveData cells receive false on failure.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

internal class OrderMessageApiObserver(
    private val viewModel: OrderViewModel,
    private val orderModel: Ref.ObjectRef<Any?>,
    private val orderApiID: Int,
    val orderMessageList: Ref.ObjectRef<Any?>,
    val log: (String) -> Unit,
    val messagesByApiFinished: Ref.ObjectRef<Any?>,
    private val syncComplete: Ref.ObjectRef<Any?>
) : Observer<Boolean> {
    override fun onChanged(b: Boolean) {
        // A false signal and a missing apiid both take the else branch and end the sync with
        // false.
        if (b && (orderModel.element as OrderModel).apiid != null) {
            // The request runs on the io scheduler, but results arrive on the main thread so that
            // LiveData.value can be set directly.
            viewModel.orderMessageRepository.getListFromApi(orderApiID, (orderModel.element as OrderModel).id)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                    OrderViewModelSyncOrderMessageApiListConsumer<Any?>(this),
                    Consumer { e ->
                        log("orderMessageRepository.getListFromApi error: " + e.message)
                        (messagesByApiFinished.element as MutableLiveData<Boolean>).value = false
                    }
                )
        } else {
            log("Pedido não encontrado no banco de dados com apiID: $orderApiID")
            (syncComplete.element as MutableLiveData<Boolean>).value = false
        }
    }
}
