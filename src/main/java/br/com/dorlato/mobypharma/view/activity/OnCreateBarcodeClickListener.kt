/*
 * Click handler for the barcode entry point. It logs order_add with type BARCODE, then opens the
 * scanner, either directly or as the callback passed to activity.askForSwitching.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.View

import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.view.App

class OnCreateBarcodeClickListener(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val bundle = Bundle()
        bundle.putString("type", "BARCODE")
        App.firebaseAnalytics.logEvent("order_add", bundle)
        // Only when ZoneSettings is enabled and askForSwitching is set is the scanner wrapped in
        // the prompt callback.
        if (ZoneSettings.enabled && ZoneSettings.askForSwitching) {
            activity.askForSwitching {
                activity.openBarcodeScanner()
            }
        } else {
            activity.openBarcodeScanner()
        }
    }
}
