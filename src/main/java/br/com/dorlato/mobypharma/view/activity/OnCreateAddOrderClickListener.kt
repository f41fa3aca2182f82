/*
 * Click handler for adding a text order. It logs an order_add analytics event with type TEXT, then
 * opens OrderInsertActivity with code 310. When zone switching prompts are on, the opening is
 * deferred behind activity.askForSwitching.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.View

import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.view.App

class OnCreateAddOrderClickListener(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val bundle = Bundle()
        bundle.putString("type", "TEXT")
        App.firebaseAnalytics.logEvent("order_add", bundle)
        // Both ZoneSettings flags must be true to prompt; otherwise the same openActivity call
        // runs at once.
        if (ZoneSettings.enabled && ZoneSettings.askForSwitching) {
            activity.askForSwitching {
                activity.openActivity(OrderInsertActivity::class.java, 310)
            }
        } else {
            activity.openActivity(OrderInsertActivity::class.java, 310)
        }
    }
}
