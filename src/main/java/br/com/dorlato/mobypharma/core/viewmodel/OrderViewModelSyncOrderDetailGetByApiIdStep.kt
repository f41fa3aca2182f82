/*
 * One link in a chain of LiveData flags for a single order-detail sync: when the detail fetch is
 * reported, it looks the order up by the fetched apiid and hands the result to consumers that
 * receive this step as outer. The Ref fields are shared by all steps of that sync, so each step
 * reads and writes the same models and flags.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

/**
 * Step after getDetailByApi: looks up the stored order by the server's apiid, or ends the sync as
 * failed.
 */
internal class OrderViewModelSyncOrderDetailGetByApiIdStep<T>(val viewModel: OrderViewModel, val modelApi: Ref.ObjectRef<Any?>, val modelDB: Ref.ObjectRef<Any?>, val getByApiComplete: Ref.BooleanRef, val stepLog: OrderViewModelSyncOrderDetailLog, val getByApiIDFinished: Ref.ObjectRef<Any?>, val syncComplete: Ref.ObjectRef<Any?>) : Observer<Boolean> {
    /**
     * With b false the && short-circuits before modelApi is read; with b true it must hold an
     * OrderModel or the cast throws.
     */
    override fun onChanged(b: Boolean) {
        // A false flag or a missing apiid both end the sync with false; nothing is looked up.
        if (b && (modelApi.element as OrderModel).apiid != null) {
            // Runs the query on the io scheduler and delivers the result on the main thread, as
            // setValue requires.
            viewModel.orderRepository.getByApiID((modelApi.element as OrderModel).apiid!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(OrderViewModelSyncOrderDetailGetByApiIdConsumer<Any?>(this), OrderViewModelSyncOrderDetailGetByApiIdErrorConsumer<Any?>(this))
        } else {
            stepLog.invoke("modelApi.apiid is null")
            (syncComplete.element as MutableLiveData<Boolean>).setValue(false)
        }
    }
}
