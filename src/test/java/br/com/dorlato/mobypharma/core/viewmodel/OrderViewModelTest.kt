/*
 * Seeds two local orders, runs sync, and compares the database with the stub server's orders.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import br.com.dorlato.mobypharma.AppTest
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.view.activity.AlarmKit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** OrderViewModel.sync sends local orders, merges the server's list into the database and drops rows gone from it. */
@RunWith(RobolectricTestRunner::class)
class OrderViewModelTest : AlarmKit(server = true) {

    @Test fun syncSendsMergesAndDeletes() {
        AppTest.signIn()
        io {
            // One order is new and unsynced. The other claims a server id, 999, that the server
            // does not have.
            db.orderDao().insertAll(listOf(OrderModel(tituloPedido = "Nova receita"),
                OrderModel(apiid = 999, tituloPedido = "Apagado no servidor", sync = true)))
        }
        val done = OrderViewModelFactory(app).create(OrderViewModel::class.java).sync()
        // sync's result arrives asynchronously, and the test waits for true.
        runUntil { done.value == true }
        val local = db.orderDao().getList().blockingFirst()
        // The two id sets must match exactly. This means the new order has taken its server id and
        // the order with 999 is gone.
        assertEquals(StubServer.state.orders.map { it.id }.toSet(), local.map { it.apiid }.toSet())
        // After a sync, every remaining row is marked as synced.
        assertEquals(true, local.all { it.sync })
        // The local-only order was sent to the server.
        assertEquals(true, StubServer.state.orders.any { it.titulo == "Nova receita" })
    }
}
