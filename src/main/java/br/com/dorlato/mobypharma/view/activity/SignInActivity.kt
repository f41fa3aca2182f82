/*
 * Runs the sign-in screen, where the user enters an email and password, opens password reset or
 * sign-up, or logs in with Facebook. Every action goes through an AccountViewModel, and the screen
 * observes its loading, toastMessage and alertMessage LiveData. Each successful login ends in
 * getUserDetails, which opens MainActivity and finishes this screen once the details call
 * succeeds. The Facebook path chains three asynchronous steps: the SDK login, the backend
 * facebookLogin exchange, and a profile request that decides between signing in and opening a
 * prefilled SignUpActivity. When the refresh-token error extra is set, the up button is hidden, an
 * error message is shown and back is ignored.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.view.App
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject

class SignInActivity : BaseActivity() {

    companion object {
        /**
         * Boolean intent extra, read in onCreate and onBackPressed; a missing extra counts as
         * false.
         */
        const val extraRefreshTokenError = "EXTRA_REFRESH_TOKEN_ERROR"
    }

    private lateinit var viewModel: AccountViewModel
    /**
     * Request code for ForgotPasswordActivity; onActivityResult does not branch on it or on
     * reqSignUp.
     */
    private val reqResetPwd = 1
    private val reqSignUp = 3
    /**
     * Receives every activity result from onActivityResult, so the Facebook SDK can deliver the
     * login outcome to the callback registered in the Facebook button handler.
     */
    var callbackManager: CallbackManager = CallbackManager.Factory.create()
    // Facebook login error codes that send the user to sign-up instead
    val codesLoginFBToOpenSignUp: Array<Int> = arrayOf(158, 171)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if(intent.getBooleanExtra(extraRefreshTokenError, false))
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)

        viewModel = ViewModelProviders.of(this,
            AccountViewModelFactory(
                application
            )
        ).get(AccountViewModel::class.java)

        // While loading, the mask and progress views show and the inputs and enter button are
        // disabled; a null value counts as not loading, because each test compares with true.
        viewModel.loading.observe(this, Observer<Boolean> { loading ->
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility = if (loading == true)  View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_progress).visibility = if (loading != true)  View.GONE else View.VISIBLE
            findViewById<TextInputEditText>(R.id.inputEmail).isEnabled = loading != true
            findViewById<TextInputEditText>(R.id.inputPwd).isEnabled = loading != true
            findViewById<Button>(R.id.btnEnter).isEnabled = loading != true
        })
        // Null or empty messages are ignored, so clearing the value shows nothing.
        viewModel.toastMessage.observe(this, Observer<String?> { message ->
            if(message != null && message.isNotEmpty()) showMessage(message)
        })

        viewModel.alertMessage.observe(this, Observer<String?> { message ->
            if(message != null && message.isNotEmpty()) showMessage(message)
        })

        findViewById<Button>(R.id.btnEnter).setOnClickListener {

            val email = findViewById<TextInputEditText>(R.id.inputEmail).text.toString()
            val pwd = findViewById<TextInputEditText>(R.id.inputPwd).text.toString()

            // Each click subscribes a new observer to the LiveData that signIn returns. On true,
            // it logs a login event of type EMAIL and then loads user details, which handle
            // navigation.
            viewModel.signIn(email,pwd).observe(this, Observer<Boolean> { success ->
                if (success == true) {
                    val bundle = Bundle()
                    bundle.putString("type","EMAIL")
                    App.firebaseAnalytics.logEvent("login", bundle)

                    getUserDetails()
                }
            })
        }

        findViewById<TextView>(R.id.btnResetPwd).setOnClickListener {
            startActivityForResult(Intent(this, ForgotPasswordActivity::class.java), reqResetPwd)
        }

        findViewById<Button>(R.id.btnSignUp).setOnClickListener {
            startActivityForResult(Intent(this, SignUpActivity::class.java), reqSignUp)
        }

        findViewById<Button>(R.id.btnEnterFacebook).setOnClickListener {

            // Set before the SDK call so the form is disabled at once; onCancel, onError and the
            // empty-token branch set it back to false.
            viewModel.loading.value = true
            Thread(Runnable {
                // Any current Facebook token is logged out first, so logIn starts without a
                // current session.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut()
                }
                LoginManager.getInstance().logIn(this, mutableListOf("public_profile", "email"))
                // The SDK reports the outcome to this callback through callbackManager, which is
                // fed from onActivityResult.
                LoginManager.getInstance().registerCallback(callbackManager,
                    object : FacebookCallback<LoginResult?> {
                        override fun onSuccess(result: LoginResult?) {
                            // A null result, a null token and an empty token string all take this
                            // error branch.
                            if(result?.accessToken?.token.isNullOrEmpty()) {
                                viewModel.toastMessage.value = applicationContext.getString(R.string.error_login_facebook)
                                viewModel.loading.value = false
                            }
                            else {
                                Log.d("FacebookUserId", result?.accessToken?.userId)

                                // Kept so it can be passed to SignUpActivity if the backend
                                // answers with a sign-up code.
                                val facebookToken = result?.accessToken?.token

                                viewModel.facebookLogin(result!!.accessToken!!.token, null, false, false, this@SignInActivity).observe(
                                    this@SignInActivity, Observer<Response.ExternalLogin?> { response ->
                                        if(response != null && (response.success || codesLoginFBToOpenSignUp.contains(response.errorCode))) {
                                            val errorCode = response.errorCode

                                            viewModel.facebookMeRequest(result.accessToken,this@SignInActivity, this@SignInActivity).observe(
                                                this@SignInActivity, Observer<JSONObject?> {
                                                    // A profile plus a sign-up code opens SignUpActivity
                                                    // with the name, email and Facebook token as extras.
                                                    // Anything else, including a null profile, logs a
                                                    // FACEBOOK login and loads details with
                                                    // subscribeInFirebase set to true.
                                                    if(it != null && codesLoginFBToOpenSignUp.contains(errorCode)) {
                                                        val intent = Intent(this@SignInActivity, SignUpActivity::class.java)
                                                        intent.putExtra("EXTRA_NAME", it.optString("name"))
                                                        intent.putExtra("EXTRA_EMAIL", it.optString("email"))
                                                        intent.putExtra("EXTRA_FACEBOOK_SIGN_UP", true)
                                                        intent.putExtra("EXTRA_KEEP_PICTURE_PROFILE", true)
                                                        intent.putExtra("EXTRA_FACEBOOK_TOKEN", facebookToken)
                                                        startActivityForResult(intent, 0)
                                                    }
                                                    else {

                                                        val bundle = Bundle()
                                                        bundle.putString("type","FACEBOOK")
                                                        App.firebaseAnalytics.logEvent("login", bundle)

                                                        getUserDetails(true)
                                                    }
                                                })
                                        }
                                        else
                                            viewModel.toastMessage.value = applicationContext.getString(R.string.error_login_facebook)
                                    })
                            }
                        }

                        override fun onCancel() {
                            viewModel.loading.value = false
                        }

                        override fun onError(error: FacebookException?) {
                            viewModel.toastMessage.value = applicationContext.getString(R.string.error_login_facebook) + " " + error?.message
                            viewModel.loading.value = false
                        }
                    })
            }).start()
        }

        if(intent.getBooleanExtra(extraRefreshTokenError, false)) {
            showMessage(applicationContext.getString(R.string.error_refresh_token))
        }

    }

    fun getUserDetails(subscribeInFirebase: Boolean = false)
    {
        // Only a non-null response with success true opens MainActivity and finishes this screen;
        // any other response leaves the user here.
        viewModel.getDetalhes(subscribeInFirebase = subscribeInFirebase).observe(this, Observer<Response.ClienteDetalhes?> {
            if(it != null && it.success) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow closes the screen; all other items go to the base class.
        if (item != null && item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded whatever its request code, so the Facebook login result
        // reaches the registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // With the refresh-token error extra set, back does nothing, and the up button is hidden
        // too, so leaving needs a successful sign-in.
        if(!intent.getBooleanExtra(extraRefreshTokenError, false)) {
            super.onBackPressed()
        }
    }
}
