/*
 * Reacts to the delivery-type radio group by showing the chosen panel (addresses, lockers or
 * stores) and hiding the others. It also updates the confirmation step to match. For each option
 * it sets the confirmation label. When that option's adapter already has a selection, it puts that
 * single item into the confirmation adapter, so the summary reflects the current choice. Any id
 * other than home or locker is handled as store pickup.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RadioGroup
import br.com.dorlato.mobypharma.R

class DeliveryTypeCheckListener(private val owner: OrderInsertStepperListener): RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(checkedId) {
            R.id.radioDeliveryHome -> {
                owner.activity.layoutAddresses.visibility = VISIBLE
                owner.activity.layoutStories.visibility = GONE
                owner.activity.layoutLockers.visibility = GONE
                owner.activity.textViewOptionLocker.visibility = GONE
                owner.activity.textDeliveryTypeConfirm.text = owner.activity.getString(R.string.hint_radio_delivery_home)
                // With nothing selected yet, the confirmation list keeps whatever it showed
                // before.
                if (owner.activity.orderDeliveryAdapterAddress.modelSelected != null) {
                    // The 0 is the index of the single item passed, the same form StoresObserver
                    // uses to preselect a lone entry.
                    owner.activity.orderDeliveryAdapterAddressConfirm.swap(
                        arrayListOf(owner.activity.orderDeliveryAdapterAddress.modelSelected!!),
                        0
                    )
                }
            }

            R.id.radioDeliveryLocker -> {
                owner.activity.layoutAddresses.visibility  = GONE
                owner.activity.layoutStories.visibility    = GONE
                owner.activity.layoutLockers.visibility    = VISIBLE
                // The locker note appears only when LockersObserver has built some HTML for it.
                owner.activity.textViewOptionLocker.visibility = if(!owner.activity.textHtmlOptionLocker.isNullOrEmpty()) VISIBLE else GONE

                // The label comes from the lockers JSON in user preferences; with no lockers
                // object it becomes null, and a missing optionName key gives an empty string.
                owner.activity.textDeliveryTypeConfirm.text      = owner.activity.userPrefs.lockers?.optString("optionName")

                if(owner.activity.orderDeliveryAdapterLocker.modelSelected != null) {
                    owner.activity.orderDeliveryAdapterAddressConfirm.swap(
                        arrayListOf(owner.activity.orderDeliveryAdapterLocker.modelSelected!!),
                        0
                    )
                }
            }

            else -> {
                owner.activity.layoutAddresses.visibility  = GONE
                owner.activity.layoutStories.visibility    = VISIBLE
                owner.activity.layoutLockers.visibility    = GONE
                owner.activity.textViewOptionLocker.visibility = GONE
                owner.activity.textDeliveryTypeConfirm.text = owner.activity.getString(R.string.hint_radio_delivery_store)
                if(owner.activity.orderDeliveryAdapterStore.modelSelected != null) {
                    owner.activity.orderDeliveryAdapterAddressConfirm.swap(
                        arrayListOf(owner.activity.orderDeliveryAdapterStore.modelSelected!!),
                        0
                    )
                }
            }
        }
    }
}
