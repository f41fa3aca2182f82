/*
 * Enables or disables the order filter menu item from an observed Boolean.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.MenuItem

import androidx.lifecycle.Observer

/**
 * Observer [Boolean] do onCreateOptionsMenu da activity [MainActivity].
 */
class OnCreateOptionsMenuFilterObserver(
    private val itemFilterOrder: MenuItem
) : Observer<Boolean> {

    override fun onChanged(value: Boolean?) {
        // Only an exact true disables the item, so false and null both leave it enabled.
        itemFilterOrder.isEnabled = value != true
    }
}
