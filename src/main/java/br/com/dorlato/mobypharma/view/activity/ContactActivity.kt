/*
 * Screen that hosts a ContactFragment in the contactView container and shows an up arrow in the
 * action bar that closes the activity.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.MenuItem

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.viewmodel.ContactViewModel
import br.com.dorlato.mobypharma.view.fragment.ContactFragment

class ContactActivity : BaseActivity() {

    private lateinit var viewModel: ContactViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)

        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The fragment is added only on the first creation; after recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = ContactFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.contactView, fragment)
            transaction.commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item?.itemId == android.R.id.home) {
            this.finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
