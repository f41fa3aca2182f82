package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderMessageModel

import io.reactivex.functions.Consumer

/**
 * Stores the server's message list in the shared ref before signalling, so observers read the list
 * already set.
 */
internal class OrderViewModelSyncOrderMessage41<T>(val outer: OrderViewModelSyncOrderMessage4) : Consumer<List<OrderMessageModel>> {
    override fun accept(element: List<OrderMessageModel>) {
        outer.orderMessageList.element = element
        outer.log1.invoke("orderMessageRepository.getListFromApi success")
        (outer.getMessagesByApiFinished.element as MutableLiveData<Boolean>).setValue(true)
    }
}
