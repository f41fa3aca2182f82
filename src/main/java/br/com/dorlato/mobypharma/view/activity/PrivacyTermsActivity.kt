/*
 * Displays the privacy terms stored in UserPrefs as HTML inside a text view, with an up button
 * that simply closes the screen.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.widget.TextView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.local.UserPrefs

class PrivacyTermsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_terms)

        // Throws if the theme supplies no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val userPrefs = UserPrefs(this.applicationContext)
        val privacyTermHTML = userPrefs.privacyTermHTML

        val htmlTextTerms = when {
            // API 24 and newer use compact mode, which separates block elements with single line
            // breaks, while older versions fall back to the one-argument call.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(privacyTermHTML, Html.FROM_HTML_MODE_COMPACT)
            else -> Html.fromHtml(privacyTermHTML)
        }

        findViewById<TextView>(R.id.privacyTermsTextView).also {
            it.text = htmlTextTerms
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // The up arrow goes through onBackPressed, which here just finishes the activity.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        finish()
    }
}
