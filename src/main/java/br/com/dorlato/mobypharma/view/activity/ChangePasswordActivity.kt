/*
 * Screen where the user changes their password by sending the old password, new password and
 * confirmation text to an AccountViewModel built by AccountViewModelFactory. The view model's
 * loading flag shows or hides the loading overlay and disables or enables the three inputs and the
 * button. Its toast and alert messages are shown only when they are non-empty. Each press of the
 * button calls changePassword and observes the LiveData it returns, closing the screen once that
 * LiveData reports true.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel

import com.google.android.material.textfield.TextInputEditText

class ChangePasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        // The `!!` throws if the theme gives no action bar; the up arrow it enables is handled in
        // onOptionsItemSelected.
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val viewModel =
            ViewModelProviders.of(this, AccountViewModelFactory(this.application)).get(AccountViewModel::class.java)

        // Comparing with `== true` treats a null value as not loading, so the overlay hides and
        // the controls stay usable.
        viewModel.loading.observe(this, Observer { isLoading ->
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility =
                if (isLoading == true) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_progress).visibility =
                if (isLoading == true) View.VISIBLE else View.GONE

            findViewById<TextInputEditText>(R.id.inputOldPassword).isEnabled = !(isLoading == true)
            findViewById<TextInputEditText>(R.id.inputNewPassword).isEnabled = !(isLoading == true)
            findViewById<TextInputEditText>(R.id.inputConfirmNewPassword).isEnabled =
                !(isLoading == true)
            findViewById<Button>(R.id.btnChange).isEnabled = !(isLoading == true)
        })

        // Toasts and alerts both end in showMessage, so the user sees no difference between the
        // two channels here.
        viewModel.toastMessage.observe(this, Observer { message ->
            if (!message.isNullOrEmpty()) {
                this.showMessage(message)
            }
        })

        viewModel.alertMessage.observe(this, Observer { message ->
            if (!message.isNullOrEmpty()) {
                this.showMessage(message)
            }
        })


        // Field text is read at the moment of the click, so edits made while a request is running
        // are not sent.
        findViewById<Button>(R.id.btnChange).setOnClickListener {
            viewModel.changePassword(
                findViewById<TextInputEditText>(R.id.inputOldPassword).text.toString(),
                findViewById<TextInputEditText>(R.id.inputNewPassword).text.toString(),
                findViewById<TextInputEditText>(R.id.inputConfirmNewPassword).text.toString()
            ).observe(this@ChangePasswordActivity, Observer { isChanged ->
                if (isChanged == true) {
                    this@ChangePasswordActivity.finish()
                }
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item gives a null itemId, which fails the comparison and goes to the superclass.
        return if (item?.itemId == android.R.id.home) {
            this.finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
