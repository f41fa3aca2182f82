/*
 * Exposes tenant settings, the payment provider and a payment session as LiveData, and runs a
 * chained refresh that copies remote settings into UserPrefs and the local contact store. Each
 * LiveData method starts its own request on the IO scheduler and delivers on the main thread. A
 * failure becomes a null value plus an ApiExceptionRequest report. updateSettings runs its steps
 * in a fixed order: lockers, app modules, privacy term, institutional data, then social links and
 * stores, each starting only after the previous one settles. Its Observable emits one Boolean and
 * completes, false meaning the app-modules or institutional step failed.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.mapper.AppModulesMap
import br.com.dorlato.mobypharma.data.mapper.ContactMap
import br.com.dorlato.mobypharma.data.model.AppModulesModel
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.data.repository.ContactRepository
import br.com.dorlato.mobypharma.data.repository.SettingsRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * settingsRepository serves every request in this class, while contactRepository is touched only
 * by updateSettings once institutional data arrives.
 */
class SettingsViewModel(application: Application, private val settingsRepository: SettingsRepository, private val contactRepository: ContactRepository) : BaseViewModel(application) {

    /**
     * Taken from the Application, so it lives as long as the process; updateSettings builds its
     * UserPrefs from it.
     */
    var context = application.applicationContext

    /**
     * Each call starts a fresh request and returns a new LiveData, so observers of an earlier call
     * never see later results; the value stays unset until the request settles.
     */
    fun getTenantSettingsForKey(key: String): LiveData<Response.TenantSettingsForKey> {
        val retorno = MutableLiveData<Response.TenantSettingsForKey>()
        this.settingsRepository.getTenantSettingsForKey(key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            // This runs on the main thread because of observeOn, which is what
                            // allows the synchronous value setter here.
                            retorno.value = it
                        },
                        {
                            // Observers learn of a failed request only as a null value, so they
                            // must null-check it.
                            retorno.value = null
                            ApiExceptionRequest(it, "getUnidades")
                        }
                )
        return retorno
    }

    /**
     * Being a getter, every read of this property issues a new request and returns a different
     * LiveData; keep one result instead of reading the property repeatedly.
     */
    val provedorPagamento: LiveData<Response.ProvedorPagamento> get() {
        val retorno = MutableLiveData<Response.ProvedorPagamento>()
        this.settingsRepository.getProvedorPagamento()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            retorno.value = it
                        },
                        {
                            retorno.value = null
                            ApiExceptionRequest(it, "getProvedorPagamento")
                        }
                )
        return retorno
    }

    /**
     * Same pattern as above; the nullable type parameter states outright that observers receive
     * null when the request fails.
     */
    fun getPagSeguroSessionID(): LiveData<Response.PagSeguroSessionID?> {
        val retorno = MutableLiveData<Response.PagSeguroSessionID?>()
        this.settingsRepository.getPagSeguroSessionID()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            retorno.value = it
                        },
                        {
                            retorno.value = null
                            ApiExceptionRequest(it, "getPagSeguroSessionID")
                        }
                )
        return retorno
    }

    /**
     * Nothing runs until the returned Observable is subscribed, and each subscription repeats the
     * whole chain and writes the preferences again.
     */
    fun updateSettings(): Observable<Boolean> {

        // Created once per call and shared by every step below, all of which write into it.
        val prefs = UserPrefs(this.context)

        // Inside create, the lockers flag acts as a one-shot signal set to true once, whether the
        // lockers request succeeds, fails, or returns text that does not parse as JSON.
        return Observable.create<Boolean> { observable ->
            val lockersSettingsComplete = MutableLiveData<Boolean>()

            // The lockers step can never fail the chain; even its error handler releases the next
            // step.
            this.settingsRepository.getTenantSettingsForKey("Lockers")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { settings ->
                                var lockers: JSONObject? = null
                                // Text that does not parse leaves lockers as null, and that null
                                // is then stored, clearing any previously saved lockers
                                // configuration.
                                try {
                                    lockers = JSONObject(settings.value)
                                } catch (e: Exception) {
                                    Log.d("convertLockersToJSON", e.message)
                                }

                                prefs.lockers = lockers
                                lockersSettingsComplete.value = true
                            },
                            { e ->
                                Log.d("getLockers", "Erro ao carregar configurações de lockers${e.message}")
                                // Same outcome as a parse failure: stored lockers are cleared and
                                // the chain continues.
                                prefs.lockers = null
                                lockersSettingsComplete.value = true
                            }
                    )

            // Utilizando o Handler, estamos postando uma mensagem na MessageQueue
            Handler(Looper.getMainLooper()).post {
                // observeForever must be called on the main thread, hence the post. If the lockers
                // step already finished, LiveData delivers the stored true at registration;
                // otherwise the observer fires when it is set, so the next step runs in either
                // order.
                lockersSettingsComplete.observeForever { loaded ->
                    settingsRepository.getTenantSettingsForKey("AppModules")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    { settings ->
                                        val model: AppModulesModel = AppModulesMap.stringToModel(settings.value)
                                        // Only these two flags are taken from the modules model.
                                        prefs.loyalty = model.loyalty
                                        prefs.chatBot = model.chatbot

                                        // onErrorReturnItem turns any failure into an all-null
                                        // term, so the chain still reaches the institutional step
                                        // through the completion callback below.
                                        settingsRepository.getPrivacyTerm()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribeOn(Schedulers.io())
                                                .onErrorReturnItem(Response.PrivacyTerm(null, null, null))
                                                .subscribe(
                                                        { term ->
                                                            if (prefs.privacyTermDate != term.updatedAt && term.updatedAt != null) {
                                                                // The stored term is replaced only when the server
                                                                // date is non-null and differs from the saved one.
                                                                // For example, saved date A and server date B
                                                                // replaces both HTML texts and resets acceptance to
                                                                // false, while a null server date keeps everything
                                                                // as it was.
                                                                prefs.privacyTermDate = term.updatedAt
                                                                prefs.privacyTermHTML = term.privacyTermHtml
                                                                prefs.privacyTermLgpdHTML = term.privacyTermLgpdHtml
                                                                prefs.privacyTermAccepted = false
                                                            }
                                                        },
                                                        { e -> ApiExceptionRequest(e, "getPrivacyTerm") },
                                                        {
                                                            // Runs from the completion callback, that is, after
                                                            // the term was handled or replaced by the all-null
                                                            // item.
                                                            settingsRepository.getInstitutionalData()
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribeOn(Schedulers.io())
                                                                    .subscribe(
                                                                            { res ->

                                                                                if (res.institutional != null) {
                                                                                    // Only the version is stored directly; social links
                                                                                    // and stores go through contactRepository below.
                                                                                    prefs.institutionalVersion = res.institutional!!.version

                                                                                    // Clearing this composite inside the list callback
                                                                                    // disposes the subscription it holds, so the list is
                                                                                    // handled for one emission rather than for later
                                                                                    // ones.
                                                                                    val compositeDisposable = CompositeDisposable()
                                                                                    compositeDisposable.add(
                                                                                            contactRepository.getSocialList()
                                                                                                    .subscribe { list: List<SocialModel> ->
                                                                                                        compositeDisposable.clear()
                                                                                                        // Entries whose nome matches none of the known
                                                                                                        // networks keep their current valor.
                                                                                                        for (model in list) {
                                                                                                            when {
                                                                                                                // Every network follows the same rule: the server
                                                                                                                // value is used when non-empty, or always when
                                                                                                                // ZoneSettings.contactUpdateOnSwitch is true;
                                                                                                                // otherwise valor becomes null. For example, an
                                                                                                                // empty facebookId gives null with the switch off,
                                                                                                                // and stores the empty string with it on.
                                                                                                                model.nome == EnumSocial.Social.FACEBOOK.string -> model.valor = if (!res.institutional!!.facebookId.isNullOrEmpty() || ZoneSettings.contactUpdateOnSwitch) res.institutional!!.facebookId else null
                                                                                                                model.nome == EnumSocial.Social.TWITTER.string -> model.valor = if (!res.institutional!!.twitter.isNullOrEmpty() || ZoneSettings.contactUpdateOnSwitch) res.institutional!!.twitter else null
                                                                                                                model.nome == EnumSocial.Social.WEBSITE.string -> model.valor = if (!res.institutional!!.website.isNullOrEmpty() || ZoneSettings.contactUpdateOnSwitch) res.institutional!!.website else null
                                                                                                                model.nome == EnumSocial.Social.GOOGLEPLUS.string -> model.valor = if (!res.institutional!!.googlePlus.isNullOrEmpty() || ZoneSettings.contactUpdateOnSwitch) res.institutional!!.googlePlus else null
                                                                                                                model.nome == EnumSocial.Social.YOUTUBE.string -> model.valor = if (!res.institutional!!.youtube.isNullOrEmpty() || ZoneSettings.contactUpdateOnSwitch) res.institutional!!.youtube else null
                                                                                                                model.nome == EnumSocial.Social.WHATSAPP.string -> model.valor = if (!res.institutional!!.whatsapp.isNullOrEmpty() || ZoneSettings.contactUpdateOnSwitch) res.institutional!!.whatsapp else null
                                                                                                                model.nome == EnumSocial.Social.INFO.string -> model.valor = if (!res.institutional!!.sobre.isNullOrEmpty() || ZoneSettings.contactUpdateOnSwitch) res.institutional!!.sobre else null
                                                                                                            }
                                                                                                        }
                                                                                                        // The edited models are written back as one whole
                                                                                                        // list.
                                                                                                        contactRepository.upsertSocialList(list)

                                                                                                        // Stores arrive as a single string inside the
                                                                                                        // institutional payload and are mapped to contact
                                                                                                        // entries here.
                                                                                                        val storesRemote = ContactMap.stringToContactMapList(res.institutional!!.stores)
                                                                                                        contactRepository.deleteAndUpsertAll(storesRemote)

                                                                                                        // true is emitted only from inside the list
                                                                                                        // callback, after both contact writes are issued, so
                                                                                                        // the outer Observable stays open until the social
                                                                                                        // list emits.
                                                                                                        observable.onNext(true)
                                                                                                        observable.onComplete()
                                                                                                    })
                                                                                } else {
                                                                                    // Missing institutional data still counts as
                                                                                    // success, and saved contacts are left as they were.
                                                                                    observable.onNext(true)
                                                                                    observable.onComplete()
                                                                                }
                                                                            },
                                                                            { e ->
                                                                                observable.onNext(false)
                                                                                // Social and store data stay untouched on this path;
                                                                                // the error is reported after the subscriber has
                                                                                // already received false.
                                                                                observable.onComplete()
                                                                                ApiExceptionRequest(e, "getInstitutional")
                                                                            }
                                                                    )

                                                        }
                                                )
                                    },
                                    { e ->
                                        observable.onNext(false)
                                        // A modules failure ends the chain before the privacy term
                                        // and institutional steps run.
                                        observable.onComplete()
                                        ApiExceptionRequest(e, "AppModules")
                                    }
                            )
                }
            }
        }
    }
}
