/*
 * Displays the LGPD privacy terms HTML stored in UserPrefs as formatted text in
 * privacyTermsTextView. Both the up action and the back key simply finish the activity.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.text.Html
import android.view.MenuItem

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.local.UserPrefs

import kotlinx.android.synthetic.main.activity_privacy_terms.*

class LGPDActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_privacy_terms)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val html = UserPrefs(applicationContext).privacyTermLgpdHTML

        // FROM_HTML_MODE_LEGACY is zero, so the combined flags act as compact mode, with block
        // elements separated by single line breaks.
        privacyTermsTextView.text = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) Html.fromHtml(html,Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(html)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    // Finishes directly, without the default back handling, so up and back behave the same.
    override fun onBackPressed() {
        finish()
    }
}
