/*
 * Saves a fetched list of order messages to the database once a Boolean signal arrives. The
 * outcome is reported through the shared syncComplete cell: true only after a successful save, and
 * false for a false signal, an empty or foreign list, or a save error. orderMessageList must
 * already hold the list when the signal fires, since it is read through a shared Ref.ObjectRef.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.OrderMessageModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

internal class OrderMessageSaveObserver(
    private val viewModel: OrderViewModel,
    private val orderMessageList: Ref.ObjectRef<Any?>,
    private val log: (String) -> Unit,
    private val syncComplete: Ref.ObjectRef<Any?>,
    private val orderApiID: Int
) : Observer<Boolean> {
    override fun onChanged(b: Boolean?) {
        if (b as Boolean) {
            // Only the first element's type is checked before the list is cast to
            // List<OrderMessageModel>, so the list is assumed to be uniform.
            if (!(orderMessageList.element as List<*>).isEmpty() && (orderMessageList.element as List<*>).first() is OrderMessageModel) {
                // The save runs on the io scheduler, and both callbacks run on the main thread,
                // where syncComplete.value may be set.
                viewModel.orderMessageRepository.saveDB((orderMessageList.element as List<OrderMessageModel>)).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribeOn(Schedulers.io()).subscribe(
                    Consumer {
                        log("orderMessageRepository.saveDB success")
                        (syncComplete.element as MutableLiveData<Boolean>).value = true
                    },
                    Consumer { e ->
                        log("orderMessageRepository.saveDB error: " + e.message)
                        (syncComplete.element as MutableLiveData<Boolean>).value = false
                    }
                )
            } else {
                // This branch covers an empty list or one whose first element is not an
                // OrderMessageModel.
                log("Nenhuma mensagem retornada pela API: $orderApiID")
                (syncComplete.element as MutableLiveData<Boolean>).value = false
            }
        } else {
            log("Pedido não encontrado no banco de dados com apiID: $orderApiID")
            (syncComplete.element as MutableLiveData<Boolean>).value = false
        }
    }
}
