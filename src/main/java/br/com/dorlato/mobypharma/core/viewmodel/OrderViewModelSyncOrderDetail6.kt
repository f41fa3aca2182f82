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
internal class OrderViewModelSyncOrderDetail6<T>(val viewModel: OrderViewModel, val modelMerge: Ref.ObjectRef<Any?>, val log1: OrderViewModelSyncOrderDetail1, val deleteItemByOrderIDFinished: Ref.ObjectRef<Any?>, val syncComplete: Ref.ObjectRef<Any?>) : Observer<Boolean> {
    override fun onChanged(b: Boolean) {
        if (b) {
            // Uses the merged order's local id, not the server apiid.
            viewModel.orderItemRepository.deleteByOrderID((modelMerge.element as OrderModel).id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(OrderViewModelSyncOrderDetail61<Any?>(this), OrderViewModelSyncOrderDetail62<Any?>(this))
        } else {
            (syncComplete.element as MutableLiveData<Boolean>).setValue(false)
        }
    }
}
