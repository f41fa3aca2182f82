/*
 * Runs the account flows for the UI: sign-up, sign-in, Facebook login and sign-up, profile
 * details, profile update, password reset and change, logout and the zone check. Each request flow
 * first runs a validate method, which returns an empty string when the input is valid or else the
 * first failing message. That string is posted to toastMessage. The flow then subscribes to an
 * AccountRepository Observable on the io scheduler, delivering to the main thread, and reports
 * through a fresh LiveData while driving the shared loading, toastMessage and alertMessage. The
 * `user` LiveData holds the form's UserModel, which the converters turn into requests. Sign-in and
 * getDetalhes store the zone client id that currentZone reads, so one of them must run first.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumGenderUtil
import br.com.dorlato.mobypharma.core.utils.ExceptionUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.Validator
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.model.UserModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.data.repository.AccountRepository
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.activity.BaseActivity

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.google.firebase.messaging.FirebaseMessaging
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.jetbrains.anko.doAsync
import org.json.JSONObject

/**
 * Holds the application context rather than an activity's, so the callbacks that outlive a screen
 * can still resolve strings and open UserPrefs.
 */
class AccountViewModel(application: Application, private val accountRepository: AccountRepository) : BaseViewModel(application = application) {

    /**
     * Set once in init from the application context and used for every getString and UserPrefs
     * lookup in this class.
     */
    var context: Context

    /**
     * Used as the log tag for the Firebase topic subscribe and unsubscribe messages.
     */
    var TAG: String = AccountViewModel::class.java.name
    /**
     * Shared formatter that the validate methods use to build "required field" and "invalid field"
     * messages from two resource ids.
     */
    private val stringUtil = App.stringUtil

    /**
     * Form state that signUp, update and facebookSignUp read; init gives it an empty UserModel so
     * their null checks pass before any input.
     */
    var user = MutableLiveData<UserModel>()
    /**
     * Receives each sign-in response as soon as it arrives, before its error field is checked.
     */
    private var signIn = MutableLiveData<Response.SignIn>()

    /**
     * Starts with the indicator off and a blank user, so observers bound before the first request
     * see a defined state.
     */
    init {
        context = application.applicationContext
        loading.value = false
        user.value = UserModel()
    }

    //region #FUNÇÕES PÚBLICAS

    val fileProfile: File get() {
        // Rebuilt on every read from filesDir and filePathProfile, so it names the same file that
        // facebookMeRequest writes and that logout deletes.
        return File(context.filesDir, filePathProfile)
    }

    /**
     * Deletes the profile picture only when it exists; logout calls it, and a missing file is a
     * no-op.
     */
    fun removeFileProfile() {

        val fileProfile = this.fileProfile
        if (fileProfile != null && fileProfile.exists()) {
            fileProfile.delete()
        }
    }

    /**
     * Fixed name, also stored in UserPrefs.picture when a Facebook picture is saved.
     */
    val filePathProfile: String get() {
        return "profile.jpg"
    }

    /**
     * The returned LiveData is only ever set to true; a validation failure, a server rejection or
     * a request error leaves it unset. For example, a user.value with name "Ana" fails the
     * two-word check, so loading is reset and the method returns without a request.
     */
    fun signUp(stopLoadingInSuccess: Boolean = true, displayMessagesInSuccess: Boolean = true, forceValidate: Boolean = false): LiveData<Boolean> {

        val retorno = MutableLiveData<Boolean>()

        // With no user the method returns the empty LiveData without touching loading or
        // toastMessage.
        if (user.value != null) {
            loading.value = true
            val signUpRequest: Request.SignUp = UserModelToRequestSignUp(user.value!!)
            // An empty result means valid and is still posted, replacing any earlier toast text
            // with "".
            toastMessage.value = validateSignUp(signUpRequest)
            if (toastMessage.value?.isNotEmpty() == true) {
                loading.value = false
                return retorno
            }

            // subscribeOn moves the network call to the io scheduler; observeOn brings the result
            // back to the main thread, where the LiveData setValue calls below must run.
            accountRepository
                .signUp(signUpRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        if (it.success) {
                            // Passing false keeps the indicator on after success, so a caller
                            // chaining another request can clear it itself.
                            if (stopLoadingInSuccess)
                                loading.value = false
                            // Saves the form's user as typed, not data returned by the server.
                            accountRepository.saveUser(user.value!!)
                            if (displayMessagesInSuccess)
                                toastMessage.value = context.getString(R.string.success_register)
                            retorno.value = true
                        } else if (it.errors.size > 0) {
                            loading.value = false
                            alertMessage.value = it.errors[0]
                        } else {
                            loading.value = false
                            toastMessage.value = context.getString(R.string.error_register)
                        }

                    },
                    {
                        // Errors go to ApiExceptionRequest with this label; retorno stays unset.
                        ApiExceptionRequest(it, "signUp error")

                    })
        }

        return retorno
    }

    /**
     * Unlike signUp, retorno starts as false, so an observer receives false at once and true only
     * after a successful sign-in.
     */
    fun signIn(username: String, password: String, stopLoadingInSuccess: Boolean = true): LiveData<Boolean> {

        val retorno = MutableLiveData<Boolean>()
        retorno.value = false

        toastMessage.value = validateSignIn(username, password)
        if (toastMessage.value?.isNotEmpty() == true) {
            return retorno
        }

        loading.value = true

        accountRepository
            .signIn(username + Tenant.master.replace("-", ""), password)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    signIn.value = it
                    // Any non-empty error field counts as rejected credentials, whatever its text.
                    if (!it.error.isNullOrEmpty()) {
                        alertMessage.value = context.getString(R.string.error_invalid_signin)
                        loading.value = false
                    } else {
                        if (stopLoadingInSuccess)
                            loading.value = false

                        // Marks the session as logged in before the zone link and notification
                        // side effects run.
                        UserPrefs(context).logged = true
                        if (ZoneSettings.linkUserToZone) {
                            // The link request is started with empty handlers, so its result and
                            // any error are ignored and do not affect retorno.
                            linkUser()!!.subscribe({},{})
                            if(ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais)
                                // This stores the client id that currentZone later reads.
                                UserPrefs(context).zoneClientMasterId = it.clientId.toString()
                        }
                        accountRepository.registerForNotification()

                        // The topic is built from the username as typed, without the tenant suffix
                        // added for the request.
                        subscribeInFirebaseMessagingTopic(username)

                        retorno.value = true
                    }

                },
                {
                    it.printStackTrace()
                    // The error text is matched case-insensitively for "user name or password"; a
                    // match selects the invalid sign-in message, and anything else, including an
                    // empty message, selects the standard request error.
                    val msgErro = ExceptionUtil.getMessage(context, it)
                    val resId = if (msgErro.isNotEmpty() && msgErro.contains("user name or password", true))
                        R.string.error_invalid_signin
                    else
                        R.string.error_standard_request

                    ApiExceptionRequest(it, "signIn error", resId)

                })

        return retorno
    }

    /**
     * Clears the stored session and profile fields synchronously. It then deletes the local tables
     * and logs out of Facebook on a background thread, so it returns before that work is done.
     */
    fun logout() {

        val userPrefs = UserPrefs(context)
        // Reads the stored email before the fields below are cleared. The topic name is built the
        // same way as at subscription, so the same topic is left.
        unsubscribeFromFirebaseMessagingTopic(userPrefs.email)

        userPrefs.logged = false
        userPrefs.accessToken = ""

        // limpa as preferencias do usuário
        userPrefs.loginSkipped = true
        userPrefs.name = ""
        userPrefs.cpf = ""
        userPrefs.phone = ""
        userPrefs.birthday = ""

        // exclui do disco a imagem do perfil do usuário
        removeFileProfile()

        // doAsync keeps the DAO deletes off the main thread; nothing waits for them, so a screen
        // opened right after logout may still see old rows briefly.
        doAsync {

            // limpa as tabelas do banco de dados local usados no app
            App.db.addressDao().deleteAll()
            App.db.orderAttachmentDao().deleteAll()
            App.db.orderDadosPagamentoDao().deleteAll()
            App.db.orderItemDao().deleteAll()
            App.db.orderMessageDao().deleteAll()
            App.db.orderDao().deleteAll()

            // faz o logout do facebook
            if (AccessToken.getCurrentAccessToken() != null)
                LoginManager.getInstance().logOut()
        }
    }

    /**
     * Fetches the client details and copies them into a new UserModel that is saved through the
     * repository. The response reaches retorno whether or not it reports success.
     */
    fun getDetalhes(stopLoadingInSuccess: Boolean = true, subscribeInFirebase: Boolean = false): LiveData<Response.ClienteDetalhes> {

        val retorno = MutableLiveData<Response.ClienteDetalhes>()

        // Only the success branch with stopLoadingInSuccess clears loading here; other outcomes
        // leave it to the caller or to ApiExceptionRequest.
        loading.value = true

        accountRepository
            .getDetalhes()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    if (it.success) {
                        if (stopLoadingInSuccess)
                            loading.value = false

                        // Builds a separate StringUtil instance rather than using the shared
                        // stringUtil field.
                        val util = StringUtil()

                        // This local shadows the `user` field, so the form LiveData is not updated
                        // by this method.
                        val user = UserModel()
                        user.name = it.name
                        user.email = it.email
                        // The area code and number are trimmed and joined. For example, "11 " and
                        // " 912345678" become "11912345678".
                        user.phone = "${it.DDD?.trim()}${it.phone?.trim()}"
                        // Keeps only the digits: "123.456.789-09" becomes "12345678909".
                        user.cpf = util.onlyNumbers(it.cpf).trim()
                        // A null or empty birthday is stored as "".
                        user.birthday = if (it.birthday.isNullOrEmpty()) "" else it.birthday!!
                        user.gender = it.gender

                        // Stores the master client id only for this zone type; currentZone reads
                        // it with a non-null assertion.
                        if(ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais)
                            UserPrefs(context).zoneClientMasterId = it.idClienteMaster.toString()

                        accountRepository.saveUser(user)
                        if (subscribeInFirebase)
                            subscribeInFirebaseMessagingTopic(it.email)

                    }
                    // Set on both success and failure, so callers must check success themselves.
                    retorno.value = it
                },
                {
                    ApiExceptionRequest(it, "getDetalhes")
                })

        return retorno
    }

    /**
     * Same flow as signUp, but it sends an Update request, which has no email or password. On
     * success it can also subscribe to the Firebase topic for the user's email.
     */
    fun update(stopLoadingInSuccess: Boolean = true, displayMessagesInSuccess: Boolean = true, subscribeInFirebase: Boolean = false): LiveData<Boolean> {

        val retorno = MutableLiveData<Boolean>()

        if (user.value != null) {
            loading.value = true

            val updateRequest: Request.Update = UserModelToUpdate(user.value!!)
            toastMessage.value = validateUpdate(updateRequest)
            if (toastMessage.value?.isNotEmpty() == true) {
                loading.value = false
                return retorno
            }
            accountRepository
                .update(updateRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        if (it.success) {
                            if (stopLoadingInSuccess)
                                loading.value = false
                            if (displayMessagesInSuccess)
                                toastMessage.value = context.getString(R.string.success_register)
                            // setValue notifies active observers synchronously, so they run before
                            // the user below is saved.
                            retorno.value = true
                            accountRepository.saveUser(user.value!!)

                            if (subscribeInFirebase)
                                // Uses the form's email, while getDetalhes subscribes with the
                                // server's email.
                                subscribeInFirebaseMessagingTopic(user.value!!.email)
                        } else if (it.errors.size > 0) {
                            loading.value = false
                            alertMessage.value = it.errors[0]
                        } else {
                            loading.value = false
                            toastMessage.value = context.getString(R.string.error_register)
                        }

                    },
                    {
                        ApiExceptionRequest(it, "update error")

                    })
        }

        return retorno
    }

    /**
     * Requires lifecycleOwner because the request is gated by the `measure` LiveData. It is set
     * only when validation is skipped or passes. When validation fails, measure is never set, the
     * observer never fires and no request is sent.
     */
    fun facebookLogin(externalAccessToken: String, userCPF: String? = null, stopLoadingInSuccess: Boolean = true, validateSignUp: Boolean = false, lifecycleOwner: LifecycleOwner): LiveData<Response.ExternalLogin> {

        val retorno = MutableLiveData<Response.ExternalLogin>()
        loading.value = true
        // An empty or missing CPF argument falls back to the one stored in UserPrefs.
        val cpf = if (userCPF.isNullOrEmpty()) UserPrefs(context).cpf else userCPF!!
        val externalLoginRequest = Request.ExternalLogin(externalAccessToken, "facebook", cpf)

        val measure = MutableLiveData<Boolean>()
        if (validateSignUp) {
            // Validation reads user.value with a non-null assertion, so validateSignUp = true
            // requires the form user to be set.
            val externalSignUp = UserModelToExternalSignUp(user.value!!, externalAccessToken, "facebook")
            toastMessage.value = validateExternalSignUp(externalSignUp)
            if (toastMessage.value?.isNotEmpty() == true) {
                loading.value = false
            } else {
                measure.value = true
            }
        } else {
            measure.value = true
        }

        // The observer fires once the owner is active and measure has a value; the request runs
        // from inside it.
        measure.observe(lifecycleOwner, Observer {
            accountRepository
                .externalLogin(externalLoginRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        if (it.success) {
                            if (stopLoadingInSuccess)
                                loading.value = false
                            UserPrefs(context).logged = true
                            // Unlike signIn, no zone client id is stored on this path.
                            if (ZoneSettings.linkUserToZone)
                                linkUser()!!.subscribe({},{})

                            accountRepository.registerForNotification()
                        }
                        // The response is delivered on both success and failure; the caller checks
                        // its success flag.
                        retorno.value = it
                    },
                    {
                        ApiExceptionRequest(it, "facebookLogin error")

                    })
        })

        return retorno
    }

    /**
     * Mirrors signUp with an ExternalSignUp request that carries the Facebook token and provider
     * instead of a password.
     */
    fun facebookSignUp(stopLoadingInSuccess: Boolean = true, displayMessagesInSuccess: Boolean = true, externalAccessToken: String): LiveData<Boolean> {

        val retorno = MutableLiveData<Boolean>()

        if (user.value != null) {
            loading.value = true
            val signUpRequest: Request.ExternalSignUp = UserModelToExternalSignUp(user.value!!, externalAccessToken, "facebook")
            toastMessage.value = validateExternalSignUp(signUpRequest)
            if (toastMessage.value?.isNotEmpty() == true) {
                loading.value = false
                return retorno
            }

            accountRepository
                .externalSignUp(signUpRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        if (it.success) {
                            if (stopLoadingInSuccess)
                                loading.value = false
                            accountRepository.saveUser(user.value!!)
                            if (displayMessagesInSuccess)
                                toastMessage.value = context.getString(R.string.success_register)
                            retorno.value = true
                        } else if (it.errors.size > 0) {
                            loading.value = false
                            alertMessage.value = it.errors[0]
                        } else {
                            loading.value = false
                            toastMessage.value = context.getString(R.string.error_register)
                        }
                    },
                    {
                        ApiExceptionRequest(it, "facebookSignUp error")

                    })
        }

        return retorno
    }

    /**
     * Asks the Graph API for the profile, then tries to download and save the profile picture
     * before answering. retorno receives the JSON only after the picture step ends, whether it
     * succeeded, failed or was skipped.
     */
    fun facebookMeRequest(accessToken: AccessToken, lifecycleOwner: LifecycleOwner, baseActivity: BaseActivity): MutableLiveData<JSONObject> {

        val retorno = MutableLiveData<JSONObject>()

        val request = GraphRequest.newMeRequest(accessToken)
        { dataFacebook, response ->
            if (response?.error != null) {
                loading.value = false
                toastMessage.value = context.getString(R.string.error_login_facebook)
                Log.e("GraphRequest", response.error?.errorMessage)
            } else {

                Log.d("FacebookDataLogin", dataFacebook.toString())

                // Reads picture.data.url; a missing node or a parse exception gives "", and the
                // download is then skipped.
                val url = try {
                    dataFacebook?.getJSONObject("picture")?.getJSONObject("data")?.optString("url") ?: ""
                } catch (e: Exception) {
                    Log.e("getPicture", e.message)
                    ""
                }

                val imageLoaded = MutableLiveData<Boolean>()
                if (url.isNotEmpty()) {
                    // An ImageView is created from the application context only as a Picasso
                    // target, so the decoded bitmap can be read from its drawable.
                    val imagePictureFacebook = ImageView(context)
                    Picasso.get()
                        .load(url)
                        .into(imagePictureFacebook, object : Callback {
                            override fun onSuccess() {
                                // The picture preference is set to the profile file name before
                                // the bitmap is written, so it points at the same file that
                                // fileProfile resolves.
                                UserPrefs(context).picture = filePathProfile
                                // The cast assumes Picasso placed a BitmapDrawable into the view;
                                // the bitmap is written to the same file that removeFileProfile
                                // deletes.
                                baseActivity.saveBitmap((imagePictureFacebook.drawable as BitmapDrawable).bitmap, fileProfile)
                                imageLoaded.value = true
                            }

                            override fun onError(e: Exception?) {
                                Log.e("Picasso load", e?.message)
                                // A failed download still sets imageLoaded, so the profile data is
                                // delivered without a picture.
                                imageLoaded.value = true
                            }
                        })
                } else {
                    imageLoaded.value = true
                }

                // Runs once imageLoaded is set and the owner is active; it ends loading and hands
                // out the Graph JSON.
                imageLoaded.observe(lifecycleOwner, Observer {
                    loading.value = false
                    retorno.value = dataFacebook
                })
            }
        }

        val parameters = Bundle()
        // Limits the response to these fields and asks for the picture at a width of 300.
        parameters.putString("fields", "id,name,email,birthday,gender,picture.width(300)")
        request.parameters = parameters
        // Runs asynchronously; this method returns retorno right away and the callback above fills
        // it later.
        request.executeAsync()

        return retorno
    }

    /**
     * Only checks that the email is non-empty, not its format. retorno starts as false and turns
     * true only on a successful reset.
     */
    fun resetPassword(email: String): LiveData<Boolean> {

        val retorno = MutableLiveData<Boolean>()
        retorno.value = false

        toastMessage.value = validateResetPassword(email)
        if (toastMessage.value?.isNotEmpty() == true) {
            return retorno
        }

        loading.value = true

        accountRepository
            .resetPassword(email)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // Any server answer clears loading before its outcome is checked.
                    loading.value = false
                    if (it.success) {
                        toastMessage.value = context.getString(R.string.success_reset_pwd)
                        retorno.value = true
                    } else if (it.errors.size > 0) {
                        alertMessage.value = it.errors[0]
                    } else {
                        toastMessage.value = context.getString(R.string.error_reset_pwd)
                    }
                },
                {
                    ApiExceptionRequest(it, "resetPassword error")
                })

        return retorno
    }

    /**
     * Validates the three fields locally, then sends all three, including the confirmation, in one
     * request; retorno starts false and becomes true only on success.
     */
    fun changePassword(oldPassword: String, newPassword: String, confirmPassword: String): LiveData<Boolean> {

        val retorno = MutableLiveData<Boolean>()
        retorno.value = false

        toastMessage.value = validateChangePassword(oldPassword, newPassword, confirmPassword)
        if (toastMessage.value?.isNotEmpty() == true) {
            return retorno
        }

        loading.value = true

        accountRepository
            .changePassword(Request.ChangePassword(oldPassword, newPassword, confirmPassword))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    loading.value = false
                    if (it.success) {
                        toastMessage.value = context.getString(R.string.success_change_pwd)
                        retorno.value = true
                    } else if (it.errors.size > 0) {
                        alertMessage.value = it.errors[0]
                    } else {
                        toastMessage.value = context.getString(R.string.error_change_pwd)
                    }
                },
                {
                    // Errors use the same label as resetPassword.
                    ApiExceptionRequest(it, "resetPassword error")
                })

        return retorno
    }

    /**
     * Returns a cold Observable already set to the io and main schedulers; nothing is sent until a
     * caller subscribes. Tenant.id must be set, or the assertion throws.
     */
    fun linkUser() : Observable<Response.Simple>? {

        return accountRepository.linkUser(Tenant.id!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Each read sends a new request using the zoneClientMasterId stored by signIn or getDetalhes.
     * When the server's tenant id differs, ignoring case, from Tenant.id, the zone is switched and
     * the user is alerted with the new zone name.
     */
    val currentZone: LiveData<Boolean> get() {

        val retorno = MutableLiveData<Boolean>()

        val clientId = UserPrefs(context).zoneClientMasterId!!

        accountRepository
            .getCurrentZone(clientId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {

                    if(it.tenantId!!.toLowerCase() != Tenant.id!!.toLowerCase()){
                        StoreMultitenantZoneViewModel.changeZone(it.currentZone.addressId, it.currentZone.storeType,it.tenantId,it.currentZone.name)
                        alertMessage.value = context.getString(R.string.error_zone_changed, it.currentZone.name)
                    }

                    // retorno is set to true on both success and error, so it only signals that
                    // the check has finished, not that the zone matched.
                    retorno.value = true
                },
                {
                    retorno.value = true
                })

        return retorno
    }

    //endregion

    private fun subscribeInFirebaseMessagingTopic(email: String) {

        val topic = email.replace("@", "%")
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
            .addOnCompleteListener {
                Log.d(TAG, "Firebase Messaging Subscribed to $topic topic")
            }
    }

    private fun unsubscribeFromFirebaseMessagingTopic(email: String) {

        // Uses the same replacement as the subscribe method, so the same topic name is left.
        val topic = email.replace("@", "%")
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
            .addOnCompleteListener {
                Log.d(TAG, "Firebase Messaging Unsubscribed from $topic topic")
            }
    }

    //region #TYPE CONVERTERS

    fun UserModelToRequestSignUp(model: UserModel): Request.SignUp {

        if (model.gender == null)
            model.gender = EnumGenderUtil.GenderId.male.genderId

        return Request.SignUp(model.name, model.email, model.cpf, model.phone, model.pwd, model.confirmPwd, model.birthday, model.gender!!)
    }

    /**
     * The update request carries no email or password; gender gets the same default, written back
     * to the model.
     */
    fun UserModelToUpdate(model: UserModel): Request.Update {

        if (model.gender == null)
            model.gender = EnumGenderUtil.GenderId.male.genderId

        return Request.Update(model.name, model.cpf, model.phone, model.birthday, model.gender!!)
    }

    /**
     * Builds the Facebook sign-up request, with the token and provider string in place of a
     * password; gender is defaulted as in the other converters.
     */
    fun UserModelToExternalSignUp(model: UserModel, externalAccessToken: String, provider: String): Request.ExternalSignUp {

        if (model.gender == null)
            model.gender = EnumGenderUtil.GenderId.male.genderId

        return Request.ExternalSignUp(model.name, model.email, model.cpf, model.phone, model.birthday, model.gender!!, externalAccessToken, provider)
    }

    //endregion

    //region #VALIDATION METHODS

    fun validateSignUp(signUp: Request.SignUp): String {

        var messages = ""

        if (signUp.userName.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_complete_name)
            return messages
        } else {
            val complete_name = signUp.userName.split(" ").filter { it.trim().isNotEmpty() }
            if (complete_name.size <= 1) {
                messages += stringUtil.getString(R.string.error_complete_name_invalid)
                return messages
            }
        }

        if (signUp.phone.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_phone)
            return messages
        } else if (stringUtil.onlyNumbers(signUp.phone).length < 10) {
            messages += context.getString(R.string.error_invalid_tel_number)
            return messages
        }

        if (signUp.cpf.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_cpf)
            return messages
        } else if (!Validator.isCPF(signUp.cpf)) {
            messages += stringUtil.format(R.string.error_invalid_field, R.string.hint_cpf)
            return messages
        }

        if (signUp.email.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_email)
            return messages
        } else if (!Validator.isEmail(signUp.email)) {
            messages += stringUtil.format(R.string.error_invalid_field, R.string.hint_email)
            return messages
        }

        if (signUp.password.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_pwd)
            return messages
        } else if (signUp.password.length < 6) {
            messages += context.getString(R.string.error_invalid_pwd_length)
            return messages
        }

        if (signUp.confirmPassword.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_confirm_pwd)
            return messages
        } else if (signUp.password != signUp.confirmPassword) {
            messages += context.getString(R.string.error_invalid_pwds)
            return messages
        }

        if (signUp.birthDate.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_birth_date)
            return messages
        }

        return messages
    }

    /**
     * Checks, in order, an empty email, the email format, then an empty password, and returns only
     * the first failing message.
     */
    fun validateSignIn(email: String, pwd: String): String {
        var messages = ""

        if (email.isEmpty()) {
            messages = stringUtil.format(R.string.error_require_field, R.string.hint_email)
        } else if (!Validator.isEmail(email)) {
            messages = stringUtil.format(R.string.error_invalid_field, R.string.hint_email)
        } else if (pwd.isEmpty()) {
            messages = stringUtil.format(R.string.error_require_field, R.string.hint_pwd)
        }

        return messages
    }

    /**
     * Same name, CPF and birth date checks as signUp, but the phone is only checked for presence,
     * with no digit count, and there is no email or password.
     */
    fun validateUpdate(signUp: Request.Update): String {
        var messages = ""

        if (signUp.userName.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_complete_name)
            return messages
        } else {
            val complete_name = signUp.userName.split(" ").filter { it.trim().isNotEmpty() }
            if (complete_name.size <= 1) {
                messages += stringUtil.getString(R.string.error_complete_name_invalid)
                return messages
            }
        }

        if (signUp.phone.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_phone)
            return messages
        }

        if (signUp.cpf.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_cpf)
            return messages
        } else if (!Validator.isCPF(signUp.cpf)) {
            messages += stringUtil.format(R.string.error_invalid_field, R.string.hint_cpf)
            return messages
        }

        if (signUp.birthDate.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_birth_date)
            return messages
        }

        return messages
    }

    /**
     * Only checks for presence; an empty result lets resetPassword send the request.
     */
    fun validateResetPassword(email: String): String {

        var messages = ""

        if (email.isEmpty()) {
            messages = stringUtil.format(R.string.error_require_field, R.string.hint_email)
        }

        return messages
    }

    /**
     * The order is: each field present, then the new password's length, then the match. For
     * example, new "abc" and confirmation "abd" report the length error, not the mismatch.
     */
    fun validateChangePassword(oldPassword: String, newPassword: String, confirmPassword: String): String {

        var messages = ""

        if (oldPassword.isEmpty()) {
            messages = stringUtil.format(R.string.error_require_field, R.string.hint_old_pwd)
            return messages
        }

        if (newPassword.isEmpty()) {
            messages = stringUtil.format(R.string.error_require_field, R.string.hint_new_pwd)
            return messages
        }

        if (confirmPassword.isEmpty()) {
            // An empty confirmation reports the message built from the new-password hint.
            messages = stringUtil.format(R.string.error_require_field, R.string.hint_new_pwd)
            return messages
        }

        if (newPassword.length < 6) {
            messages = context.getString(R.string.error_invalid_new_pwd_length)
            return messages
        }

        if (newPassword != confirmPassword) {
            messages = context.getString(R.string.error_invalid_pwds)
            return messages
        }

        return messages
    }

    /**
     * Same as validateSignUp without the password checks and without the phone digit count, since
     * the external sign-up has no password.
     */
    fun validateExternalSignUp(signUp: Request.ExternalSignUp): String {

        var messages = ""

        if (signUp.userName.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_complete_name)
            return messages
        } else {
            val complete_name = signUp.userName.split(" ").filter { it.trim().isNotEmpty() }
            if (complete_name.size <= 1) {
                messages += stringUtil.getString(R.string.error_complete_name_invalid)
                return messages
            }
        }

        if (signUp.phone.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_phone)
            return messages
        }

        if (signUp.cpf.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_cpf)
            return messages
        } else if (!Validator.isCPF(signUp.cpf)) {
            messages += stringUtil.format(R.string.error_invalid_field, R.string.hint_cpf)
            return messages
        }

        if (signUp.email.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_email)
            return messages
        } else if (!Validator.isEmail(signUp.email)) {
            messages += stringUtil.format(R.string.error_invalid_field, R.string.hint_email)
            return messages
        }

        if (signUp.birthDate.isNullOrEmpty()) {
            messages += stringUtil.format(R.string.error_require_field, R.string.hint_birth_date)
            return messages
        }


        return messages
    }

    //endregion
}
