/*
 * Shows the app label and the version name taken from the package manager, with an up arrow that
 * closes the screen.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import br.com.dorlato.mobypharma.R

/**
 * About screen: the app's name and version, read from its package info.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.menu_about)

        // Flags 0 requests only the basic package info, which is enough for versionName.
        val info = packageManager.getPackageInfo(packageName, 0)
        findViewById<TextView>(R.id.labelAppName).text = applicationInfo.loadLabel(packageManager)
        findViewById<TextView>(R.id.labelVersion).text = getString(R.string.label_version, info.versionName)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow; finish returns to the previous screen instead of
        // starting a parent activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
