/*
 * Shows the order-received confirmation with the same greeting and thanks texts as the payment
 * success screen, and deletes temporary order files each time it is created.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.fromHtml
import br.com.dorlato.mobypharma.data.local.UserPrefs
import java.io.File

open class OrderReceivedActivity : BaseActivity() {

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_received)

        val userPrefs = UserPrefs(applicationContext)

        findViewById<TextView>(R.id.text_hello).text =
            getString(R.string.label_order_received_hello, userPrefs.name).fromHtml()

        findViewById<TextView>(R.id.text_order_received).text =
            getString(R.string.label_order_received).fromHtml()

        findViewById<TextView>(R.id.text_thanks).text = getString(
            R.string.label_order_received_thanks,
            BuildConfig.storeName
        ).fromHtml()

        findViewById<Button>(R.id.btnOK).setOnClickListener {
            finish()
        }

        //remover arquivos temporarios do pedido
        val dirTemp = DIR_TEMP_FILES(applicationContext)
        // walk() visits the directory and every nested entry top-down, so matching files at any
        // depth are deleted. The boolean from delete is not checked, so a failed delete passes
        // silently.
        for (file in File(dirTemp).walk()) {
            if (file.name.contains("new_order_file_")) file.delete()
        }
    }
}
