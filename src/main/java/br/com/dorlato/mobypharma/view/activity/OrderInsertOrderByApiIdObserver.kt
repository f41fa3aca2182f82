/*
 * After the order sync emits, looks up the locally stored order by the server's pedidoId. It
 * passes that order to OrderInsertAttachmentsObserver, and does nothing if the lookup returns
 * null.
 */
package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

class OrderInsertOrderByApiIdObserver(
    val outer: OrderInsertResponseObserver,
    private val orderInsert: Response.OrderInsert): Observer<Boolean>
{
    override fun onChanged(model: Boolean?)
    {
        val orderLiveData = outer.outer.outer.activity.orderViewModel.getByApiID(orderInsert.pedidoId)
        orderLiveData?.observe(outer.outer.outer.activity, OrderInsertAttachmentsObserver(this))
    }
}
