/*
 * Builds the app's shared services once when the process starts and exposes them through companion
 * getters, so any class can reach the database, preferences, string helper, resources and
 * analytics without a Context. Every getter reads a lateinit field set in onCreate, so reading one
 * before Application.onCreate has run throws UninitializedPropertyAccessException.
 * barcodeResultString is a plain static slot that one screen writes and another reads back later.
 */
package br.com.dorlato.mobypharma.view

import android.app.Application
import android.content.res.Resources

import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.AppDb
import br.com.dorlato.mobypharma.data.local.AppPrefs
import br.com.dorlato.mobypharma.data.local.UserPrefs

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class App : Application() {

    companion object {

        private lateinit var _db: AppDb
        private lateinit var _appPrefs: AppPrefs
        private lateinit var _userPrefs: UserPrefs
        private lateinit var _stringUtil: StringUtil
        lateinit var firebaseAnalytics: FirebaseAnalytics

        private lateinit var _resources : Resources

        private var _barcodeResultString : String? = null

        val db: AppDb get() = _db
        val appPrefs: AppPrefs get() = _appPrefs
        val userPrefs: UserPrefs get() = _userPrefs
        val stringUtil: StringUtil get() = _stringUtil

        val resources : Resources get() = _resources

        //Usado como uma ponte para quando devolve result, ficar salvo no app e voltar na Activity que estava
        var barcodeResultString : String?
            get() = _barcodeResultString
            set(value) {
                _barcodeResultString = value
            }
    }

    override fun onCreate() {
        super.onCreate()
        _db = AppDb.getInstance(this)
        _appPrefs = AppPrefs(this)
        _userPrefs = UserPrefs(this)
        _stringUtil = StringUtil(this)

        // Inside onCreate, the name resources resolves to the Application's own getResources(),
        // not to the companion getter, so this stores the app's Resources for static access.
        _resources = resources

        firebaseAnalytics = Firebase.analytics
    }
}
