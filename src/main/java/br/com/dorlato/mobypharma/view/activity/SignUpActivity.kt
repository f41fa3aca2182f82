/*
 * Sign-up screen that fills profile fields from intent extras and, on save, copies them into the
 * view model's user before running a chain of observed LiveData calls. With a Facebook token it
 * tries a Facebook login, falls back to a Facebook sign-up followed by a second login, and then
 * updates the profile. Without a token it signs up, signs in with the typed email and password,
 * and then updates. Every successful chain ends in updateComplete, which either opens MainActivity
 * or finishes with resultCodeLogin. viewModel, birthDate, selectedGenderId and the picture helpers
 * are inherited.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.App
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Calendar

class SignUpActivity : ProfileFieldsActivity() {

    companion object {
        /**
         * Keys for the extras read in onCreate; a missing string extra reads as null and a missing
         * flag as false.
         */
        const val extraName = "EXTRA_NAME"
        const val extraEmail = "EXTRA_EMAIL"
        const val extraFacebookSignUp = "EXTRA_FACEBOOK_SIGN_UP"
        const val extraFacebookToken = "EXTRA_FACEBOOK_TOKEN"
        const val extraKeepPictureProfile = "EXTRA_KEEP_PICTURE_PROFILE"

        private const val resultCodeLogin = 100

        /**
         * Exposes the private code 100 that updateComplete passes to setResult when the update
         * fails.
         */
        fun getResultCodeLogin() = resultCodeLogin
    }

    /**
     * Set only in Facebook mode with a non-empty token extra; when it is non-null, save takes the
     * Facebook branch.
     */
    private var facebookToken: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar!!.setTitle(R.string.title_activity_register)

        val name = intent.getStringExtra(extraName)
        val email = intent.getStringExtra(extraEmail)
        val signUpFacebook = intent.getBooleanExtra(extraFacebookSignUp, false)
        val facebookTokenExtra = intent.getStringExtra(extraFacebookToken)
        val keepPictureProfile = intent.getBooleanExtra(extraKeepPictureProfile, false)

        // Null or empty extras leave the fields as the layout set them.
        if (!name.isNullOrEmpty())
            findViewById<TextInputEditText>(R.id.inputName).setText(name)

        if (!email.isNullOrEmpty())
            findViewById<TextInputEditText>(R.id.inputEmail).setText(email)

        // Facebook mode hides both password layouts. A token sent without this flag is ignored, so
        // save then takes the email path.
        if (signUpFacebook) {
            findViewById<TextInputLayout>(R.id.inputLayoutPwd).visibility = View.GONE
            findViewById<TextInputLayout>(R.id.inputLayoutConfirmPwd).visibility = View.GONE

            if (!facebookTokenExtra.isNullOrEmpty())
                facebookToken = facebookTokenExtra
        }

        val rootPath = filesDir.path

        // Points the camera and gallery helpers at the app's internal files directory and the view
        // model's profile file path.
        cameraGallerySetOptions(rootPath, viewModel.filePathProfile)

        // Reloads the existing picture only when the caller asks for it; otherwise
        // cameraGalleryRemoveFile runs instead.
        if (keepPictureProfile) {
            loadPicture()
        } else {
            cameraGalleryRemoveFile()
        }

        findViewById<CircleImageView>(R.id.btnImgProfile).setOnClickListener {
            setBtnImgProfileOnClickListener()
        }

        // Runs before the picker is bound, so the picker starts 30 years before whatever birthDate
        // held.
        birthDate.add(Calendar.YEAR, -30)

        setBirthDateOnClickListener(birthDate)
    }

    override fun save() {
        // Logged on every save attempt, before any call's result is known.
        App.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, null)

        // If the user LiveData holds null, save does nothing beyond the analytics event.
        viewModel.user.value?.let {
            it.name = findViewById<TextInputEditText>(R.id.inputName).text.toString()
            it.phone = findViewById<TextInputEditText>(R.id.inputPhone).text.toString()
            it.cpf = findViewById<TextInputEditText>(R.id.inputCPF).text.toString()
            it.email = findViewById<TextInputEditText>(R.id.inputEmail).text.toString()
            it.pwd = findViewById<TextInputEditText>(R.id.inputPwd).text.toString()
            it.confirmPwd = findViewById<TextInputEditText>(R.id.inputConfirmPwd).text.toString()
            it.gender = selectedGenderId
            it.birthday = findViewById<TextInputEditText>(R.id.inputBirthDate).text.toString()

            if (!facebookToken.isNullOrEmpty()) {
                viewModel.facebookLogin(facebookToken!!, it.cpf, false, true, this).observe(this, Observer {
                    if (it != null && it.success) {
                        viewModel.update(true, true, true).observe(this, Observer {
                            updateComplete(it)
                        })
                    } else {
                        Log.d("facebookLogin", "error ${it?.errorCode}")

                        // No account linked to this Facebook token yet: create it, then log in again
                        viewModel.facebookSignUp(false, false, facebookToken!!).observe(this, Observer {
                            Log.d("facebookSignUp", "success")
                            if (it == true) {
                                // The CPF is re-read from the field because inside these nested
                                // observers it no longer refers to the user.
                                viewModel.facebookLogin(facebookToken!!, findViewById<TextInputEditText>(R.id.inputCPF).text.toString(), false, false, this).observe(this, Observer {
                                    Log.d("facebookLogin", "success")

                                    // If this second login fails, updateComplete is never called
                                    // and the screen stays open.
                                    if (it != null && it.success) {
                                        viewModel.update(true, true, true).observe(this, Observer {
                                            updateComplete(it)
                                        })
                                    }
                                })
                            }
                        })
                    }
                })
            } else {
                // Only a true from signUp leads to signIn. A false or null stops the chain, and
                // the activity stays open.
                viewModel.signUp(false, false).observe(this, Observer {
                    if (it == true) {
                        viewModel.signIn(
                            findViewById<TextInputEditText>(R.id.inputEmail).text.toString(),
                            findViewById<TextInputEditText>(R.id.inputPwd).text.toString(),
                            false
                        ).observe(this, Observer {
                            if (it == true) {
                                // Called with two arguments here, while the Facebook path passes
                                // three true flags.
                                viewModel.update(true, false).observe(this, Observer {
                                    updateComplete(it)
                                })
                            }
                        })
                    }
                })
            }
        }
    }

    /**
     * On true, the success message goes through the view model's toastMessage, then MainActivity
     * starts and this screen finishes. On false or null, it finishes with result code 100 instead.
     */
    fun updateComplete(it: Boolean?) {
        if (it == true) {
            viewModel.toastMessage.value = applicationContext.getString(R.string.success_register)
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            setResult(resultCodeLogin)
            finish()
        }
    }
}
