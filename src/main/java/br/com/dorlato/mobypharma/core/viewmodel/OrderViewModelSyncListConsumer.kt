/*
 * Collects pending orders for syncing. It appends them to the shared mutable list, then sets the
 * finished LiveData to true.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.data.model.OrderModel
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class OrderViewModelSyncListConsumer(
    private val alreadyCalledListDB: Ref.BooleanRef,
    private val log: (String) -> Unit,
    private val listDBToSyncInApi: Ref.ObjectRef<MutableList<OrderModel>>,
    private val getListFromDBToSyncInAPIFinished: Ref.ObjectRef<MutableLiveData<Any?>>
) : Consumer<List<OrderModel>> {
    override fun accept(list: List<OrderModel>) {
        // The flag shared with OrderViewModelSyncErrorConsumer guarantees one completion signal. A
        // second emission is dropped, so its orders are never added.
        if (!alreadyCalledListDB.element) {
            alreadyCalledListDB.element = true
            // For example, a list of 3 logs "3 pedidos para sincronizar" and appends three orders.
            log.invoke("${list.size} pedidos para sincronizar")
            if (list.isNotEmpty()) {
                for (l in list) {
                    listDBToSyncInApi.element.add(l)
                }
            }
            // Set after the list is filled, so observers reading listDBToSyncInApi on true see all
            // orders.
            getListFromDBToSyncInAPIFinished.element.value = true
        }
    }
}
