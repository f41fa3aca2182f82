/*
 * Success handler of the server message-list fetch in the message sync; it keeps no state, writing
 * through the orderMessageList, log and messagesByApiFinished members of the observer passed as
 * outer.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderMessageModel

import io.reactivex.functions.Consumer

/**
 * Stores the server's message list in the shared ref before signalling, so observers read the list
 * already set.
 */
internal class OrderViewModelSyncOrderMessageApiListConsumer<T>(val outer: OrderMessageApiObserver) : Consumer<List<OrderMessageModel>> {
    override fun accept(element: List<OrderMessageModel>) {
        outer.orderMessageList.element = element
        outer.log.invoke("orderMessageRepository.getListFromApi success")
        (outer.messagesByApiFinished.element as MutableLiveData<Boolean>).setValue(true)
    }
}
