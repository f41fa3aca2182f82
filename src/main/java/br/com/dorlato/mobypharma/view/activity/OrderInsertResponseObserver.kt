/*
 * Handles the server's reply to the order insert. On success, orders with attachments go through a
 * sync and the attachment chain, while orders without them complete at once. On failure it shows
 * an alert and writes false to the shared saveComplete flag.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.view.App

import com.google.firebase.analytics.FirebaseAnalytics

import kotlin.jvm.internal.Ref

class OrderInsertResponseObserver(
    val outer: OrderInsertSaveObserver,
    val listAttachmentsFinal: Ref.ObjectRef<List<IModel>>
): Observer<Response.OrderInsert>
{
    override fun onChanged(orderInsert: Response.OrderInsert)
    {
        val bundle = Bundle()
        bundle.putInt("id", orderInsert.pedidoId)
        // The purchase event is logged before success is checked, so failed inserts are logged
        // too.
        App.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)

        if(orderInsert?.success == true)
        {
            outer.outer.activity.showMessages = false

            if(!listAttachmentsFinal.element.isEmpty())
            {
                // The sync must finish first, so that the local copy of the order, found by its
                // server id, exists before attachments are linked to it.
                outer.outer.activity.orderViewModel.sync()
                    .observe(outer.outer.activity, OrderInsertOrderByApiIdObserver(this, orderInsert))
            }
            else
            {
                outer.saveComplete.element.value = true
            }
        }
        else
        {
            outer.outer.activity.orderViewModel.alertMessage.value = outer.outer.activity.getString(R.string.error_send_order)
            outer.saveComplete.element.value = false
        }
    }
}
