/*
 * Shows the address spinner or the address list from a loading flag, never both at once.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.lifecycle.Observer

class AddressesObserver(private val owner: OrderInsertStepperListener): Observer<Boolean> {
    override fun onChanged(it: Boolean?) {
        // A null value counts as not loading, so the list is shown.
        val loading = it == true
        owner.activity.loadingAddresses.visibility     = if(loading) VISIBLE else GONE
        owner.activity.listViewAddresses.visibility    = if(!loading) VISIBLE else GONE
    }
}
