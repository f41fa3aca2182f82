/*
 * Collects an e-mail and asks AccountViewModel to reset its password. The view model's loading,
 * toast and alert streams drive the screen's state. The button's own result decides whether the
 * screen closes. Loading disables the send button, so a request in flight cannot be sent twice
 * from it.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel

import com.google.android.material.textfield.TextInputEditText

/**
 * Sends the e-mail typed here to the password reset (AccountViewModel.resetPassword) and closes
 * once the server accepts it.
 */
class ForgotPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.title_activity_forgot_password)

        val viewModel = ViewModelProviders.of(this, AccountViewModelFactory(application)).get(AccountViewModel::class.java)

        // A null loading value counts as not loading. The mask and spinner then hide, and the
        // button is enabled again.
        viewModel.loading.observe(this, Observer { loading ->
            findViewById<View>(R.id.viewLoading_mask).visibility = if (loading == true) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLoading_progress).visibility = if (loading == true) View.VISIBLE else View.GONE
            findViewById<Button>(R.id.btnSend).isEnabled = loading != true
        })
        // Toasts outlive the screen, so the success message still shows after it closes.
        viewModel.toastMessage.observe(this, Observer { message ->
            if (!message.isNullOrEmpty()) Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        })
        // Alert messages stay on this screen in a dialog, shown by showMessage. Null or empty
        // messages are skipped, just as with toasts.
        viewModel.alertMessage.observe(this, Observer { message ->
            if (!message.isNullOrEmpty()) showMessage(message)
        })

        findViewById<Button>(R.id.btnSend).setOnClickListener {
            // The e-mail is trimmed before it is sent. Only a true result closes the screen. With
            // false or null the form stays open for another try.
            viewModel.resetPassword(findViewById<TextInputEditText>(R.id.inputEmail).text.toString().trim())
                .observe(this, Observer { sent ->
                    if (sent == true) finish()
                })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
