/*
 * Declares a Service that offers no binding: onBind returns null, so clients cannot bind.
 */
package br.com.dorlato.mobypharma

import android.app.Service
import android.content.Intent
import android.os.IBinder

class LocationService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
