/*
 * Middle link of the order-detail sync: on a true flag it merges and saves, handing save results
 * to consumers that receive this step as outer and set saveOrderDBFinished; on false it ends the
 * sync at once. The Ref fields are shared with the sync's other steps.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.app.data.mapper.OrderMap
import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

/**
 * Step after the lookup by apiid: merges the stored order with the fetched detail and saves the
 * merge.
 */
internal class OrderViewModelSyncOrderDetailMergeStep<T>(val viewModel: OrderViewModel, val modelMerge: Ref.ObjectRef<Any?>, val modelDB: Ref.ObjectRef<Any?>, val modelApi: Ref.ObjectRef<Any?>, val stepLog: OrderViewModelSyncOrderDetailLog, val saveOrderDBFinished: Ref.ObjectRef<Any?>, val syncComplete: Ref.ObjectRef<Any?>) : Observer<Boolean> {
    override fun onChanged(b: Boolean) {
        if (b) {
            // Both modelDB and modelApi must already be set here, or the casts fail; modelMerge
            // feeds the later item steps.
            modelMerge.element = OrderMap.MergeWithFieldsFromOrderDetail(modelDB.element as OrderModel, modelApi.element as OrderModel)

            // Saves the very object held in modelMerge, which the item step later reads for its id
            // and items, on the io scheduler with delivery on the main thread where the consumers
            // call setValue.
            viewModel.orderRepository.saveOrderDB(modelMerge.element as OrderModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(OrderViewModelSyncOrderDetailSaveOrderConsumer<Any?>(this), OrderViewModelSyncOrderDetailSaveOrderErrorConsumer<Any?>(this))
        } else {
            (syncComplete.element as MutableLiveData<Boolean>).setValue(false)
        }
    }
}
