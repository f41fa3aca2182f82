/*
 * Shows a confirmation after an online payment succeeds, filling three HTML-formatted texts from
 * string resources with the saved user name and the build's store name.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.fromHtml
import br.com.dorlato.mobypharma.data.local.UserPrefs

class OrderPaymentOnlineSuccessfulActivity : BaseActivity() {

    /**
     * Back and the OK button both just finish this activity, returning to whatever sits below it
     * in the task.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_payment_online_successful)

        // UserPrefs supplies the name put into the greeting.
        val userPrefs = UserPrefs(applicationContext)

        findViewById<TextView>(R.id.text_hello).text =
            getString(R.string.label_order_received_hello, userPrefs.name).fromHtml()

        findViewById<TextView>(R.id.text_order_received).text =
            getString(R.string.label_order_payment_online_received).fromHtml()

        findViewById<TextView>(R.id.text_thanks).text = getString(
            R.string.label_order_received_thanks,
            BuildConfig.storeName
        ).fromHtml()

        findViewById<Button>(R.id.btnOK).setOnClickListener {
            finish()
        }

    }

}
