/*
 * Error half of a pair with OrderViewModelSyncListConsumer; both share alreadyCalledListDB. Only
 * the first callback to fire logs and marks the fetch finished with true, so observers proceed
 * even when loading fails. Later calls do nothing.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelSyncErrorConsumer(
    private val alreadyCalledListDB: Ref.BooleanRef,
    private val log: (String?) -> Unit,
    private val getListFromDBToSyncInAPIFinished: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        if (!alreadyCalledListDB.element) {
            alreadyCalledListDB.element = true
            log(e.message)
            getListFromDBToSyncInAPIFinished.element.value = true
        }
    }
}
