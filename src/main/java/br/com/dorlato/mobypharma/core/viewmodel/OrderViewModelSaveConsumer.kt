/*
 * Unlike its sibling consumers, this holds the MutableLiveData directly rather than through a Ref.
 * It sets each OrderInsert response as its value.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import io.reactivex.functions.Consumer

internal class OrderViewModelSaveConsumer(
    private val order: MutableLiveData<Any?>
) : Consumer<Response.OrderInsert> {
    override fun accept(insert: Response.OrderInsert) {
        order.value = insert
    }
}
