package br.com.dorlato.mobypharma.view.activity

import android.view.MenuItem

import androidx.lifecycle.Observer

import kotlin.jvm.internal.Ref

/**
 * Observer [Boolean] do onCreateOptionsMenu da activity [MainActivity].
 */
class OnCreateOptionsMenuSearchObserver(
    private val itemSearchOrder: Ref.ObjectRef<*>,
    private val itemSearchAlarm: Ref.ObjectRef<*>
)
    : Observer<Boolean> {

    /**
     * Any emitted value, including false or null, collapses both search views.
     */
    override fun onChanged(value: Boolean?) {
        (itemSearchOrder.element as MenuItem).collapseActionView()
        (itemSearchAlarm.element as MenuItem).collapseActionView()
    }
}
