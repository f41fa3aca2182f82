/*
 * Creates OrderViewModel for a ViewModelProvider, wiring one repository per order table.
 */
package br.com.dorlato.mobypharma.core.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.repository.OrderAttachmentRepository
import br.com.dorlato.mobypharma.data.repository.OrderDadosPagamentoRepository
import br.com.dorlato.mobypharma.data.repository.OrderItemRepository
import br.com.dorlato.mobypharma.data.repository.OrderMessageRepository
import br.com.dorlato.mobypharma.data.repository.OrderRepository
import br.com.dorlato.mobypharma.view.App

/**
 * Builds OrderViewModel with its five repositories.
 */
class OrderViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * Each repository wraps its own dao from the shared App.db. The arguments go in the order
     * OrderViewModel's constructor takes them: order, attachment, item, message, then payment
     * data. Reordering them would hand a repository to the wrong parameter. modelClass is ignored,
     * so every call returns a new OrderViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return OrderViewModel(application,
                OrderRepository(application, App.db.orderDao()),
                OrderAttachmentRepository(application, App.db.orderAttachmentDao()),
                OrderItemRepository(application, App.db.orderItemDao()),
                OrderMessageRepository(application, App.db.orderMessageDao()),
                OrderDadosPagamentoRepository(application, App.db.orderDadosPagamentoDao())) as T
    }
}
