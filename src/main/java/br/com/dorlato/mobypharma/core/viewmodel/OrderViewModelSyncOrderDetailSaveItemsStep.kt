/*
 * Final link of the order-detail sync: on a true flag it gathers the merged order's items and
 * saves them as one list, with results going to consumers that set syncComplete; false ends the
 * sync as failed. Its Ref fields are shared with the sync's other steps.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

/**
 * Last step: writes the merged order's items, each tied to the order's local id.
 */
internal class OrderViewModelSyncOrderDetailSaveItemsStep<T>(val viewModel: OrderViewModel, val modelMerge: Ref.ObjectRef<Any?>, val stepLog: OrderViewModelSyncOrderDetailLog, val syncComplete: Ref.ObjectRef<Any?>) : Observer<Boolean> {
    override fun onChanged(b: Boolean) {
        if (b) {
            // Keeps only OrderItemModel entries; a null itens list yields an empty save.
            val list = ArrayList<OrderItemModel>()
            (modelMerge.element as OrderModel).itens?.forEach {
                if (it is OrderItemModel) {
                    // Sets the foreign key to the local order id before saving, so the deleted
                    // items are replaced.
                    it.orderID = (modelMerge.element as OrderModel).id
                    // The item object itself is changed, so the merged order's itens also carry
                    // the new orderID.
                    list.add(it)
                }
            }

            // An empty list is still passed to saveOrderDB, so an order without items also reaches
            // the consumers.
            viewModel.orderItemRepository.saveOrderDB(list)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(OrderViewModelSyncOrderDetailSaveItemsConsumer<Any?>(this), OrderViewModelSyncOrderDetailSaveItemsErrorConsumer<Any?>(this))
        } else {
            (syncComplete.element as MutableLiveData<Boolean>).setValue(false)
        }
    }
}
