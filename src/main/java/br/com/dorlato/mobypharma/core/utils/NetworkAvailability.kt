/*
 * One shared instance registers and unregisters a caller's receiver for connectivity changes.
 */
package br.com.dorlato.mobypharma.core.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * Delivers the system connectivity broadcasts to a receiver, which reads
 * ConnectivityManager.EXTRA_NO_CONNECTIVITY. The broadcast is sticky, so the receiver also gets the
 * current state right after registering.
 */
class NetworkAvailability {

    fun registerNetworkAvailability(context: Context, receiver: BroadcastReceiver) {
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun unregisterNetworkAvailability(context: Context, receiver: BroadcastReceiver) {
        // Must pair with a registration on the same context. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(receiver)
    }

    companion object {

        /**
         * The instance holds no state; the context and receiver come with each call.
         */
        private val instance = NetworkAvailability()

        fun getInstance(): NetworkAvailability {
            return instance
        }
    }
}
