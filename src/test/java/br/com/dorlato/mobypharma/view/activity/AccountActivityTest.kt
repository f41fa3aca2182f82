/*
 * Drives the account screens through their views against StubServer and checks the results in the
 * shared preferences, or on the server through the repository. A store is picked before every
 * test. signInScreen is lazy, so only tests that use it launch SignInActivity. Facebook sign-in is
 * played by facebookLogin, which uses reflection to take over the SDK's executor and the screen's
 * registered login callback. Profile and password tests sign in first.
 */
package br.com.dorlato.mobypharma.view.activity

import android.widget.TextView
import br.com.dorlato.mobypharma.AppTest.open
import br.com.dorlato.mobypharma.AppTest.pickStore
import br.com.dorlato.mobypharma.AppTest.runUntil
import br.com.dorlato.mobypharma.AppTest.signIn
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.Tenant
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.facebook.FacebookCallback
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphResponse
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubserver.StubServer

/** Sign in by e-mail and by Facebook, sign up, forgot password, edit the profile, change the password. */
class AccountActivityTest : StubServerTest() {
    private val signInScreen by lazy { launch(SignInActivity::class.java) }

    /**
     * Runs before each test, so every screen opens with a store already chosen.
     */
    @Before fun pick() = pickStore()

    @Test fun emailSignInStoresTokensAndOpensMain() {
        type(signInScreen, R.id.inputEmail, "maria@teste.com.br")
        type(signInScreen, R.id.inputPwd, "senha123")
        click(signInScreen, R.id.btnEnter)
        // next gives the activity the screen started last; the main screen opens only after the
        // sign-in succeeds.
        assertEquals(MainActivity::class.java.name, next(signInScreen).component!!.className)
        assertTrue(prefs.logged && prefs.accessToken.isNotEmpty() && prefs.refreshToken.isNotEmpty())
        assertEquals("Maria Souza", prefs.name)
    }

    @Test fun emptyFieldAndWrongPasswordShowTheirErrors() {
        type(signInScreen, R.id.inputEmail, "maria@teste.com.br")
        click(signInScreen, R.id.btnEnter)
        // With only the e-mail typed, the check stays local: the required-field message names the
        // password hint.
        assertEquals(app.getString(R.string.error_require_field, app.getString(R.string.hint_pwd)), message(signInScreen))
        type(signInScreen, R.id.inputPwd, "errada")
        click(signInScreen, R.id.btnEnter)
        // A wrong password has to go to the server, so the test waits for the invalid-sign-in
        // message instead of asserting at once.
        runUntil { message(signInScreen) == app.getString(R.string.error_invalid_signin) }
        assertFalse(prefs.logged)
    }

    /**
     * Facebook can't answer here: the test hands its LoginResult to the callback the screen registers, and answers
     * the Graph request the app sends next (the "me" profile) with [me] instead of Facebook's host.
     */
    @Suppress("UNCHECKED_CAST")
    private fun facebookLogin(token: String, me: String) {
        // Kept so the finally block can put the SDK's executor back; otherwise the capturing
        // executor would keep taking Graph tasks after this method.
        val sdkExecutor = FacebookSdk.getExecutor()
        val graph = mutableListOf<GraphRequestAsyncTask>()
        // A runnable whose enclosing instance is a GraphRequestAsyncTask is collected instead of
        // run, so no request leaves the test. Every other task goes to the SDK's own executor.
        FacebookSdk.setExecutor { task ->
            val outer = task.javaClass.declaredFields.firstOrNull { it.name == "this\$0" }?.apply { isAccessible = true }?.get(task)
            // graph is written on the SDK's threads and read on the test thread, hence the lock on
            // both sides.
            if (outer is GraphRequestAsyncTask) synchronized(graph) { graph += outer } else sdkExecutor.execute(task)
        }
        try {
            click(signInScreen, R.id.btnEnterFacebook)
            // The button starts FacebookActivity, which is only checked here and never run; the
            // login result is handed over below instead.
            assertEquals(FacebookActivity::class.java.name, next(signInScreen).component!!.className)
            val callbacks = CallbackManagerImpl::class.java.getDeclaredField("callbacks").apply { isAccessible = true }
            var login: Any? = null
            // Polls the callback manager's private map until the screen has registered its login
            // callback.
            runUntil { login = (callbacks.get(signInScreen.callbackManager) as Map<*, *>).values.firstOrNull(); login != null }
            // The registered object keeps the screen's FacebookCallback in a captured field;
            // taking it out lets the test call onSuccess directly.
            val callback = login!!.javaClass.getDeclaredField("val\$callback").apply { isAccessible = true }.get(login) as FacebookCallback<LoginResult?>
            // An access token for the app's Facebook id and user id "10", granted the email
            // permission, as if the login dialog had succeeded.
            callback.onSuccess(LoginResult(AccessToken(token, app.getString(R.string.facebook_app_id), "10", null, null, null, null, null, null, null), setOf("email"), setOf()))
            // onSuccess makes the app send its Graph request, which the executor above captures
            // instead of running.
            runUntil { synchronized(graph) { graph.isNotEmpty() } }
            val requests = GraphRequestAsyncTask::class.java.getDeclaredMethod("getRequests").apply { isAccessible = true }.invoke(graph[0]) as List<GraphRequest>
            // Each request's callback gets a response built from me, so the app reads that profile
            // as the Graph answer.
            requests.forEach { it.callback.onCompleted(GraphResponse(it, null, me, JSONObject(me))) }
        } finally {
            FacebookSdk.setExecutor(sdkExecutor)
        }
    }

    @Test fun facebookCallbackSignsIn() {
        facebookLogin("fb-token-maria", """{"id":"10","name":"Maria Souza","email":"maria@teste.com.br"}""")
        // The server has an account linked to this token, so the login goes straight to the main
        // screen and stores the zoneClientMasterId the server holds for it.
        assertEquals(MainActivity::class.java.name, next(signInScreen).component!!.className)
        assertEquals("1001", prefs.zoneClientMasterId)
        assertTrue(prefs.logged && prefs.accessToken.isNotEmpty())
    }

    /** ErrorCode 158 (no account linked to the token): sign-up opens with the Graph profile, and saving it registers the account. */
    @Test fun facebookUnknownAccountSignsUp() {
        facebookLogin("fb-token-joao", """{"id":"20","name":"João Lima","email":"joao@teste.com.br"}""")
        val screen: SignUpActivity = open(next(signInScreen))
        assertTrue(screen.intent.getBooleanExtra(SignUpActivity.extraFacebookSignUp, false))
        // The name comes from the Graph profile; phone, CPF and birth date still have to be typed
        // before saving.
        assertEquals("João Lima", screen.findViewById<TextView>(R.id.inputName).text.toString())
        type(screen, R.id.inputPhone, "11912345678")
        type(screen, R.id.inputCPF, "11144477735")
        type(screen, R.id.inputBirthDate, "20/05/1990")
        click(screen, R.id.btnSave)
        // Saving registers and signs in asynchronously; prefs.logged turns true only when both are
        // done.
        runUntil { prefs.logged }
        // The account created on the server carries the e-mail from the Graph profile.
        assertEquals("joao@teste.com.br", repository.getDetalhes().blockingFirst().email)
    }

    @Test fun signUpCreatesTheAccountAndSignsIn() {
        // Launched directly, so this is the plain e-mail sign-up, without the Facebook extra.
        val screen = launch(SignUpActivity::class.java)
        type(screen, R.id.inputName, "João da Silva")
        type(screen, R.id.inputPhone, "11912345678")
        type(screen, R.id.inputCPF, "11144477735")
        type(screen, R.id.inputEmail, "joao@teste.com.br")
        type(screen, R.id.inputPwd, "segredo1")
        type(screen, R.id.inputConfirmPwd, "segredo1")
        type(screen, R.id.inputBirthDate, "20/05/1990")
        click(screen, R.id.btnSave)
        assertEquals(MainActivity::class.java.name, next(screen).component!!.className)
        assertTrue(prefs.logged && prefs.accessToken.isNotEmpty())
        assertEquals("João da Silva", repository.getDetalhes().blockingFirst().name)
        // zones: moved to the Campinas branch on the server, the addresses tell the change
        StubServer.state.accounts.last().tenant = "TENANT-CAMPINAS"
        val addresses = launch(AddressActivity::class.java)
        // Opening the addresses makes the app notice the tenant change. It shows the zone-changed
        // message with the new store's name and also keeps that store as the selected zone.
        runUntil { message(addresses) == app.getString(R.string.error_zone_changed, "Loja Cambuí") }
        assertEquals("Loja Cambuí", prefs.zoneNameSelected)
    }

    @Test fun forgotPasswordPostsTheEmail() {
        click(signInScreen, R.id.btnResetPwd)
        val forgot: ForgotPasswordActivity = open(next(signInScreen))
        type(forgot, R.id.inputEmail, "maria@teste.com.br")
        click(forgot, R.id.btnSend)
        // The test passes once the screen finishes after posting the e-mail.
        runUntil { forgot.isFinishing }
    }

    @Test fun profileUpdateSaves() {
        // These screens need a signed-in session; the preferences are then filled with the data
        // the profile form starts from.
        signIn()
        prefs.apply { name = "Maria Souza"; phone = "11987654321"; cpf = "52998224725"; email = "maria@teste.com.br"; birthday = "1985-03-15" }
        val screen = launch(ProfileUpdateActivity::class.java)
        type(screen, R.id.inputName, "Maria Souza Lima")
        click(screen, R.id.btnSave)
        runUntil { screen.isFinishing }
        assertEquals("Maria Souza Lima", prefs.name)
        // Checks both the local preference and the server's copy, read back through the
        // repository.
        assertEquals("Maria Souza Lima", repository.getDetalhes().blockingFirst().name)
    }

    @Test fun changePassword() {
        signIn()
        val screen = launch(ChangePasswordActivity::class.java)
        type(screen, R.id.inputOldPassword, "senha123")
        type(screen, R.id.inputNewPassword, "novaSenha9")
        type(screen, R.id.inputConfirmNewPassword, "novaSenha9")
        click(screen, R.id.btnChange)
        runUntil { screen.isFinishing }
        // Signing in with the new password returns no error, so the server kept it. The login
        // passed is the e-mail joined to Tenant.master with its hyphens removed.
        assertNull(repository.signIn("maria@teste.com.br" + Tenant.master.replace("-", ""), "novaSenha9").blockingFirst().error)
    }
}
