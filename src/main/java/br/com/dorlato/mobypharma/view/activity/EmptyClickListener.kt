/*
 * A click listener that does nothing, used to clear earlier actions.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
