/*
 * Refreshes the address step of the order insert flow: on each signal it binds the address view
 * model's list to the activity's address adapter, showing a placeholder when there are none, and
 * can auto-select the newest address for the confirmation step. It works entirely on state owned
 * by the activity reached through the stepper listener: listAddresses, the two adapters,
 * btnAddAddress and the enabledSelectAddressOnSwap flag.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import androidx.lifecycle.Observer
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel

class AddressSyncObserver(private val owner: OrderInsertStepperListener) : Observer<Boolean> {
    /**
     * The Boolean value itself is not read; true, false and null all trigger the same
     * registration.
     */
    override fun onChanged(t: Boolean?) {
        // apply makes the activity the receiver, and this@apply passes it as the LifecycleOwner,
        // so LiveData drops the observer when the activity is destroyed.
        owner.activity.apply {
            // Each change of the observed Boolean adds another observer on the address list for
            // this activity's lifecycle; earlier ones stay attached.
            addressViewModel.list.observe(
                this@apply,
                Observer<List<IModel>?> { list ->
                    listAddresses.clear()
                    // A list whose first item is an EmptyModel is treated like an empty or null
                    // list and replaced by the no-address placeholder.
                    if (!list.isNullOrEmpty() && list[0] !is EmptyModel) {
                        listAddresses.addAll(list)
                        btnAddAddress.visibility = View.GONE
                    } else {
                        // With no addresses the placeholder is the only entry, so
                        // listAddresses.size - 1 below is 0 and any auto-selection targets it.
                        val modelEmpty = EmptyModel()
                        modelEmpty.text = resources.getString(R.string.label_no_address)
                        listAddresses.add(modelEmpty)
                        btnAddAddress.visibility = View.VISIBLE
                    }

                    //* atualiza a lista in recyclerView
                    orderDeliveryAdapterAddress.swap(listAddresses, null)

                    // Set only by the add-address click, so auto-selection happens once, on the
                    // first refresh after returning; the flag is then cleared.
                    if(enabledSelectAddressOnSwap) {
                        // selects the last address and mirrors it on the confirmation step
                        orderDeliveryAdapterAddress.selectPosition(listAddresses.size - 1)
                        // Assumes selectPosition sets modelSelected; the confirmation adapter gets
                        // a one-item list holding that address at position 0.
                        orderDeliveryAdapterAddressConfirm.swap(arrayListOf(orderDeliveryAdapterAddress.modelSelected!!), 0)
                        enabledSelectAddressOnSwap = false
                    }

                    // Overrides the visibility set above: adding stays possible while fewer than 9
                    // addresses exist, counting null as 0.
                    btnAddAddress.visibility =
                        if ((list?.size ?: 0) < 9) View.VISIBLE else View.GONE
                })
        }
    }
}
