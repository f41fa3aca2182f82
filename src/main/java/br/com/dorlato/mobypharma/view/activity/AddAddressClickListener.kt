/*
 * Opens the address-insert screen for a result from the activity held by the order stepper, and
 * sets that activity's enabledSelectAddressOnSwap flag first.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.view.View

class AddAddressClickListener(private val owner: OrderInsertStepperListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.activity.enabledSelectAddressOnSwap = true
        val intent = Intent(owner.activity, AddressInsertActivity::class.java)
        // The result comes back to the owner activity's onActivityResult under the request code
        // AddressFieldsActivity.resultCodeAddressFields.
        owner.activity.startActivityForResult(intent, AddressFieldsActivity.resultCodeAddressFields)
    }
}
