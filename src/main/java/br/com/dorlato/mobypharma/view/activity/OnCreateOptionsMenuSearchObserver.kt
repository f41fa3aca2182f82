/*
 * Collapses the expanded order and alarm search views whenever the observed value changes.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.MenuItem

import androidx.lifecycle.Observer

/**
 * Observer [Boolean] do onCreateOptionsMenu da activity [MainActivity].
 */
class OnCreateOptionsMenuSearchObserver(
    private val itemSearchOrder: MenuItem,
    private val itemSearchAlarm: MenuItem
)
    : Observer<Boolean> {

    /**
     * The Boolean is never read, so any emission, including false or null, collapses both items.
     */
    override fun onChanged(value: Boolean?) {
        itemSearchOrder.collapseActionView()
        itemSearchAlarm.collapseActionView()
    }
}
