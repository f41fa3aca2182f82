/*
 * Reloads the order shown on the detail screen each time the sync signal emits, whatever its
 * value. It chains LiveData lookups held in the activity's observer fields, each one started
 * inside the previous one's callback: the order by API id, a save of that order marked as read,
 * then its attachments, its items and its payment data. The last callback copies the results into
 * the activity, calls updateModel(false) and detaches the later observers. Each new lookup
 * replaces the reference the activity held in that field.
 */
package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import br.com.dorlato.mobypharma.data.model.OrderItemModel

internal class SyncObserver(private val activity: OrderDetailActivity) : Observer<Boolean> {
    override fun onChanged(b: Boolean) {
        activity.apply {
            observerGetByApiID = orderViewModel.getByApiID(apiID)
            observerGetByApiID?.observe(
                this@apply,
                Observer { model ->
                    observerGetByApiID?.removeObservers(this@apply)
                    // An ACTION extra of PAYMENT opens the payment flow without animation before
                    // the loaded model is stored, and any other value does nothing.
                    if (intent.hasExtra("ACTION")) {
                        val action = intent.getStringExtra("ACTION")
                        when (action) {
                            "PAYMENT" -> openPayment(false)
                        }
                    }
                        // The loaded model replaces the activity's order and is flagged as read
                        // before the save, so the saved order carries the flag.
                        orderModel = model
                        orderModel.flagLido = true
                        observerSaveOrderDB =
                            orderViewModel.saveOrderDB(orderModel)
                        observerSaveOrderDB?.observe(
                            this@apply,
                            Observer<Boolean> {
                                // The save observer is removed on its first emission whatever the
                                // Boolean says, and the chain goes on either way.
                                observerSaveOrderDB?.removeObservers(this@apply)
                                observerGetAttachments =
                                    orderViewModel.getAttachments(model.id)
                                observerGetAttachments?.observe(
                                    this@apply,
                                    Observer<List<IModel>> { list ->
                                        observerGetItens =
                                            orderViewModel.getItens(model.id)
                                        observerGetItens?.observe(
                                            this@apply,
                                            Observer<List<OrderItemModel>> { items ->
                                                observerGetDadosPagamento =
                                                    orderViewModel.getDadosPagamentoDB(
                                                        model.id
                                                    )
                                                observerGetDadosPagamento?.observe(
                                                    this@apply,
                                                    Observer<OrderDadosPagamentoModel> { pagamento ->
                                                        orderAttachmentList = list

                                                        // Items replace orderModel.itens only when the list
                                                        // is non-null and non-empty, so an empty or null
                                                        // list leaves the previous items in place. Each
                                                        // description is passed through the activity's
                                                        // capitalize before it is added.
                                                        items?.let {
                                                            if (it.isNotEmpty()) {
                                                                orderModel.itens = arrayListOf()
                                                                for (item in it) {
                                                                    item.descricao =
                                                                        capitalize(item.descricao)
                                                                    orderModel.itens?.add(item)
                                                                }
                                                            }
                                                        }

                                                        orderDadosPagamento = pagamento
                                                        updateModel(false)
                                                        // Removing these observers after the first full pass
                                                        // stops later emissions of the attachment, item and
                                                        // payment lookups from running this block again, and
                                                        // observerSyncOrderDetail is detached as well.
                                                        observerSyncOrderDetail?.removeObservers(
                                                            this@apply
                                                        )
                                                        observerGetAttachments?.removeObservers(
                                                            this@apply
                                                        )
                                                        observerGetItens?.removeObservers(this@apply)
                                                        observerGetDadosPagamento?.removeObservers(
                                                            this@apply
                                                        )
                                                    }
                                                )
                                            }
                                        )
                                    }
                                )
                            })
                    }
            )
        }
    }
}
