/*
 * Switches the order-detail screen between loading and loaded states from a Boolean stream. True
 * shows the loading mask and the refresh spinner; false hides them at once and shows the content
 * and buttons 150 ms later.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.ui_custom.StandartSwipeRefreshLayout

internal class LoadingObserver(private val activity: OrderDetailActivity) : Observer<Boolean> {
    override fun onChanged(b: Boolean) {

        if (!b) {
            // Only the false case touches the scroll view and the buttons, and true leaves them as
            // they are.
            Handler().postDelayed({
                activity.findViewById<ScrollView>(R.id.scrollView).run {
                    visibility = View.VISIBLE
                }

                activity.findViewById<LinearLayout>(R.id.layoutButtons).run {
                    visibility = View.VISIBLE
                }
            }, 150)
        }

        activity.findViewById<View>(R.id.viewLoading)
            .findViewById<View>(R.id.viewLoading_mask)
            .run {
                visibility = if (b) View.VISIBLE else View.GONE
            }
        activity.findViewById<StandartSwipeRefreshLayout>(R.id.refresh).isRefreshing = b
    }
}
