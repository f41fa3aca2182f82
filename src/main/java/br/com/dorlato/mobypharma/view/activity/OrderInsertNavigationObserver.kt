/*
 * Acts on the final save result. On true it opens the order-received screen, returns the
 * refresh-order result to the caller and finishes. On false or null it only hides the loading
 * views.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

class OrderInsertNavigationObserver(
    private val outer: CreateOrderAction): Observer<Boolean>
{
    override fun onChanged(orderSaveComplete: Boolean?)
    {
        if(orderSaveComplete == true)
        {
            val mIntent = Intent(outer.activity, OrderReceivedActivity::class.java)
            outer.activity.startActivity(mIntent)
            outer.activity.setResult(MainActivity.resultRefreshOrder)
            outer.activity.finish()
        }
        else
        {
            outer.activity.viewLoadingMask.visibility = View.GONE
            outer.activity.viewLoadingProgress.visibility = View.GONE
        }
    }
}
