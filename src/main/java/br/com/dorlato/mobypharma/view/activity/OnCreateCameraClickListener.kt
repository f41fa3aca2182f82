/*
 * Click handler for the camera entry point. It logs order_add with type CAMERA, then calls
 * openCamera, either at once or through askForSwitching.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.View

import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.view.App

class OnCreateCameraClickListener(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val bundle = Bundle()
        bundle.putString("type", "CAMERA")
        App.firebaseAnalytics.logEvent("order_add", bundle)
        // The prompt path is taken only when both ZoneSettings flags are true; any other
        // combination opens the camera directly.
        if (ZoneSettings.enabled && ZoneSettings.askForSwitching) {
            activity.askForSwitching {
                activity.openCamera()
            }
        } else {
            activity.openCamera()
        }
    }
}
