/*
 * Handles the repeat-order button on the order-detail screen. A tap asks for confirmation. On yes,
 * and only if the order has an API id, it asks the order view model to repeat the order and
 * observes the Boolean result. Success opens the order-received screen and closes this one, while
 * failure or a missing id shows the standard connection error.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R

internal class RepeatOrderClickListener(private val activity: OrderDetailActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Nothing is sent to the view model until the user taps the dialog's positive button.
        activity.confirm(title = activity.getString(R.string.label_order_repeat_title),
            message = activity.getString(R.string.label_order_repeat_confirm),
            positiveListener = DialogInterface.OnClickListener { _, _ ->

                if (activity.orderModel.apiid != null) {
                    // The !! relies on apiid having been read as non-null by the check just above.
                    activity.orderViewModel.repeatOrder(activity.orderModel.apiid!!).observe(
                        activity,
                        Observer { b ->
                            if (b) {
                                Intent(
                                    activity.applicationContext,
                                    OrderReceivedActivity::class.java
                                ).run {
                                    // resultRefreshOrder is both the request code for the next
                                    // screen and this screen's result, and this activity finishes
                                    // at once.
                                    activity.startActivityForResult(this, MainActivity.resultRefreshOrder)
                                    activity.setResult(MainActivity.resultRefreshOrder)
                                    activity.finish()
                                }
                            } else {
                                // A false result keeps this screen open and only shows the
                                // message.
                                activity.showMessage(activity.getString(R.string.error_standard_request_internet))
                            }
                        })
                } else {
                    activity.showMessage(activity.getString(R.string.error_standard_request_internet))
                }
            }
        )
    }
}
