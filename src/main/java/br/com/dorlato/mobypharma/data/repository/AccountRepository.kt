/*
 * Keeps the signed-in user's profile and session tokens in UserPrefs and sends account requests
 * through two Api clients: one built without auth for calls made before a session exists, and one
 * with auth for everything else. Both sign-in paths write the returned tokens to UserPrefs before
 * they rebuild apiWithAuth, so the new client is created after the prefs hold the new session.
 * registerForNotification needs a logged-in user and a cached Firebase token. When the token is
 * missing, it fetches one and calls itself again. It then pairs the token with a per-device UUID.
 */
package br.com.dorlato.mobypharma.data.repository

import android.content.Context
import android.util.Log
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumGenderUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.model.UserModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.UUID

class AccountRepository(
        private val context: Context,
        private val userPrefs: UserPrefs) {

    /**
     * A var because signIn and externalLogin replace it with a freshly created client after a
     * successful login.
     */
    private var apiWithAuth: Api = Api.create(context)
    private val apiWithoutAuth: Api = Api.create(context, false)
    private val stringUtil: StringUtil = StringUtil()

    fun saveUser(user: UserModel) {
        userPrefs.name = user.name
        userPrefs.email = user.email
        // Phone and CPF are stored as the output of onlyNumbers, trimmed, not as the raw input.
        userPrefs.phone = stringUtil.onlyNumbers(user.phone).trim()
        userPrefs.cpf = stringUtil.onlyNumbers(user.cpf).trim()
        // A null or empty birthday is stored as an empty string. Otherwise it is parsed with the
        // DATE_BR pattern and written back with the DATE_US pattern.
        userPrefs.birthday = if (user.birthday.isNullOrEmpty()) "" else DateUtil.formatDate(DateUtil.stringToCalendar(user.birthday, DateUtil.Format.DATE_BR.string), DateUtil.Format.DATE_US.string)
        // A missing gender defaults to the male gender id, so the pref never holds null.
        userPrefs.gender = if (user.gender == null) EnumGenderUtil.GenderId.male.genderId else user.gender!!
        userPrefs.picture = user.picture
    }

    fun signIn(username: String, password: String): Observable<Response.SignIn> {
        // Uses the OAuth password grant. The response is always passed through, so the caller must
        // check error itself. Prefs are only touched when error is null or empty.
        return apiWithoutAuth.login(grant_type = "password", username = username, password = password)
                .map { t ->
                    if (t.error.isNullOrEmpty()) {
                        userPrefs.accessToken = t.accessToken
                        userPrefs.refreshToken = t.refreshToken
                        userPrefs.clientId = t.clientId
                        apiWithAuth = Api.create(context)
                    }
                    t
                }
    }

    fun signUp(signUp: Request.SignUp): Observable<Response.SignUp> {
        return apiWithoutAuth.signUp(signUp.toMap())
    }

    fun update(update: Request.Update): Observable<Response.Simple> {
        return apiWithAuth.clienteUpdate(update.toMap())
    }

    fun resetPassword(email: String): Observable<Response.Simple> {
        // Password reset always targets the Tenant.master tenant, not a tenant chosen by the user.
        return apiWithoutAuth.resetPassword(tenantId = Tenant.master, email = email)
    }

    fun changePassword(changePassword: Request.ChangePassword): Observable<Response.Simple> {
        return apiWithAuth.changePassword(changePassword.toMap())
    }

    fun externalLogin(externalLogin: Request.ExternalLogin): Observable<Response.ExternalLogin> {
        // Unlike signIn, this goes through the authenticated client and tests the success flag
        // instead of an error field.
        return apiWithAuth.externalLogin(externalLogin.toMap())
                .map { t ->
                    if (t.success) {
                        userPrefs.accessToken = t.accessToken
                        userPrefs.refreshToken = t.refreshToken
                        userPrefs.clientId = t.clientId
                        // An empty or null clientMasterId leaves any previously stored zone id in
                        // place.
                        if (!t.clientMasterId.isNullOrEmpty()) userPrefs.zoneClientMasterId = t.clientMasterId
                        apiWithAuth = Api.create(context)
                    }
                    t
                }
    }

    fun externalSignUp(externalSignUp: Request.ExternalSignUp): Observable<Response.Simple> {
        return apiWithAuth.externalSignUp(externalSignUp.toMap())
    }

    fun getDetalhes(): Observable<Response.ClienteDetalhes> {
        return apiWithAuth.getDetalhes()
    }

    fun linkUser(tenantId: String): Observable<Response.Simple> {
        return apiWithAuth.vincular(tenantId = tenantId)
    }

    fun getCurrentZone(clientMasterId: String): Observable<Response.CurrentZone> {
        return apiWithAuth.getMatrizCliente(clientMasterId = clientMasterId)
    }

    fun registerForNotification() {
        var msg: String
        val TAG = "registerToken"
        // When no user is logged in, it only writes a debug log and makes no request.
        if (!userPrefs.logged) {
            msg = "Call to device token registration not performed. User is offline"
            Log.d(TAG, msg)
        }
        else {
            // With no cached token, it fetches one asynchronously. On success it stores the token
            // and re-enters this method, which then takes the else branch.
            if (userPrefs.firebaseMessagingToken.isNullOrEmpty()) {
                FirebaseMessaging.getInstance().token
                        .addOnSuccessListener { userPrefs.firebaseMessagingToken = it; registerForNotification() }
            } else {
                val PREFS_NAME = "PREF_UNIQUE_ID"
                val PREFS_DEVICE_ID = "PREF_UNIQUE_ID"
                var uniqueID: String?
                val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                uniqueID = prefs.getString(PREFS_DEVICE_ID, null)
                if (uniqueID == null) {
                    uniqueID = UUID.randomUUID().toString()
                    val editor = prefs.edit()
                    editor.putString(PREFS_DEVICE_ID, uniqueID)
                    // commit writes synchronously, so the id is saved before the request that uses
                    // it is built.
                    editor.commit()
                }
                val registrationForNotification = Request.RegistrationForNotification(uuid = uniqueID, token = userPrefs.firebaseMessagingToken)
                // The request runs on the io scheduler and its callbacks run on the main thread.
                apiWithAuth.registerForNotification(registrationForNotification.toMap())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn((Schedulers.io()))
                        .doFinally {  }
                        .subscribe({
                            // The result message is only built here, not logged
                            msg = if (it.success) "Call to device token registration token successfully completed. Token: ${userPrefs.firebaseMessagingToken}"
                            else "Device token could not be registered on API: ${it.errors[0]}"
                        }, {
                            it.printStackTrace()
                            msg = "Device token could not be registered on API: ${it.message}"
                            // Only the failure path writes its message to the log.
                            Log.d(TAG, msg)
                        })
            }
        }
    }
}
