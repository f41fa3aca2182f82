/*
 * Click handler for the gallery entry point. It logs order_add with type GALLERY, then calls
 * openGallery(true), either directly or as the askForSwitching callback.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.View

import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.view.App

class OnCreateGalleryClickListener(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val bundle = Bundle()
        bundle.putString("type", "GALLERY")
        App.firebaseAnalytics.logEvent("order_add", bundle)
        // The prompt is used only when ZoneSettings is enabled and askForSwitching is set;
        // otherwise the gallery opens straight away.
        if (ZoneSettings.enabled && ZoneSettings.askForSwitching) {
            activity.askForSwitching {
                activity.openGallery(true)
            }
        } else {
            activity.openGallery(true)
        }
    }
}
