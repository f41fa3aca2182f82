/*
 * Observer in the order detail sync that reacts to the save step's outcome. On success it deletes
 * the merged order's stored items, and its two consumers report the result by setting
 * deleteItemByOrderIDFinished. On failure it ends the sync.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

/**
 * Step after the save: clears the stored items of the merged order before new ones are written.
 */
internal class OrderViewModelSyncOrderDetailDeleteItemsStep<T>(val viewModel: OrderViewModel, val modelMerge: Ref.ObjectRef<Any?>, val stepLog: OrderViewModelSyncOrderDetailLog, val deleteItemByOrderIDFinished: Ref.ObjectRef<Any?>, val syncComplete: Ref.ObjectRef<Any?>) : Observer<Boolean> {
    /**
     * b is the outcome of the previous step. When it is false, nothing is deleted and syncComplete
     * is set false, which ends the whole sync.
     */
    override fun onChanged(b: Boolean) {
        // The delete runs on the io scheduler. Results come back on the main thread because both
        // consumers call setValue.
        if (b) {
            // Uses the merged order's local id, not the server apiid.
            viewModel.orderItemRepository.deleteByOrderID((modelMerge.element as OrderModel).id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(OrderViewModelSyncOrderDetailDeleteItemsConsumer<Any?>(this), OrderViewModelSyncOrderDetailDeleteItemsErrorConsumer<Any?>(this))
        } else {
            (syncComplete.element as MutableLiveData<Boolean>).setValue(false)
        }
    }
}
