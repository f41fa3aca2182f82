/*
 * Shows the splash screen on launch and then decides which screen to open. On the first run it
 * migrates an existing "OmniChannel.db" through IonicMigrator, and on every launch it counts the
 * open and refreshes the push token. Routing waits for SettingsViewModel.updateSettings to finish;
 * either outcome calls SplashViewModel.continueToMain. The observer on its redirect LiveData then
 * builds a single Intent, choosing OnboardingActivity, plain MainActivity, or MainActivity with
 * extras naming the screen taken from the launch Intent.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.SettingsViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumNotificationUtil
import br.com.dorlato.mobypharma.core.utils.IonicMigrator.IonicMigrator
import br.com.dorlato.mobypharma.core.viewmodel.SettingsViewModel
import br.com.dorlato.mobypharma.core.viewmodel.SplashViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.repository.AccountRepository

import com.google.firebase.messaging.FirebaseMessaging

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

class SplashActivity : BaseActivity() {

    /**
     * Assigned in onCreate before anything reads it; the token callback and the redirect observer
     * both depend on it.
     */
    lateinit var userPrefs: UserPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        userPrefs = UserPrefs(applicationContext)
        // Must follow the userPrefs assignment, because the success listener writes the token into
        // userPrefs.
        loadFirebaseMessagingToken()
        if (userPrefs.firstRun) {
            // Cleared before the database check, so the migration is attempted on the first launch
            // only, whether or not the database is found.
            userPrefs.firstRun = false
            if (doesDatabaseExist(applicationContext, "OmniChannel.db")) {
                IonicMigrator.migrateFromIonic(application, "OmniChannel.db")
                // Set only when a database was found and migration was attempted.
                userPrefs.updatedFrom4 = true
            }
        }
        userPrefs.openCount = userPrefs.openCount + 1
        val viewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)

        val settingsViewModel = ViewModelProviders.of(this, SettingsViewModelFactory(application)).get(SettingsViewModel::class.java)
        // Redirection waits for the settings update to finish; on error continueToMain is still
        // called, so the splash does not stay open.
        settingsViewModel.updateSettings()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    viewModel.continueToMain()
                },
                { e ->
                    print(e)
                    viewModel.continueToMain()
                }
            )

        // Only a value of true routes; false or null leaves the splash showing.
        viewModel.redirect.observe(this, Observer { redirect ->
            if (redirect == true) {
                // Testa o deeplink
                val redirectTo = intent.getStringExtra(EnumNotificationUtil.Fields.VIEW.string)
                // May be null; it is forwarded unchanged in the extras.
                val extraId = intent.getStringExtra(EnumNotificationUtil.Fields.EXTRA_ID.string)

                    val intent = Intent()
                    // Onboarding is shown to users who neither logged in nor skipped login,
                    // also when a link or push names a screen.
                    if (!userPrefs.loginSkipped && !userPrefs.logged) {
                        intent.setClass(this, OnboardingActivity::class.java)
                    } else if (redirectTo.isNullOrBlank()) {
                        intent.setClass(this, MainActivity::class.java)
                    } else {
                        val pm = applicationContext.packageManager
                        try {
                            val packageInfo: PackageInfo =
                                pm.getPackageInfo(applicationContext.packageName, PackageManager.GET_ACTIVITIES)
                            // Only activities whose class name contains the app package are
                            // candidates.
                            packageInfo.activities.filter {
                                it.name.contains("br.com.dorlato.mobypharma")
                            }.forEach {
                                // Matching ignores case and surrounding spaces in redirectTo and
                                // accepts either form of the simple class name. For example, "
                                // Product " becomes "product", and
                                // ...view.activity.ProductActivity matches both as "product"
                                // (suffix removed) and as "productactivity".
                                if (it.name.split(".").last().replace("Activity", "")
                                        .lowercase(Locale.getDefault()) == redirectTo.orEmpty()
                                        .lowercase(Locale.getDefault()).trim() || it.name.split(".")
                                        .last().lowercase(Locale.getDefault()) == redirectTo.orEmpty().lowercase(Locale.getDefault()).trim()
                                ) {

                                    // The target is always reached through MainActivity. If
                                    // several activities match, each extra is overwritten, so the
                                    // last match wins.
                                    intent.setClass(this, MainActivity::class.java)
                                    intent.putExtra(EnumNotificationUtil.Fields.EXTRA_ID.string, extraId)
                                    intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                                    
                                    // For "main", extraId names the fragment to open; otherwise
                                    // the matched activity's full class name is passed.
                                    if (redirectTo.orEmpty().lowercase(Locale.getDefault()) == "main") {
                                        intent.putExtra("EXTRA_OPEN_FRAGMENT_NAME", extraId)
                                    } else {
                                        intent.putExtra("EXTRA_OPEN_ACTIVITY_NAME", it.name)
                                    }
                                }
                            }
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                    // When redirectTo is set but no activity matches, or the package lookup fails,
                    // MainActivity is opened.
                    if (intent.component == null) {
                        intent.setClass(this, MainActivity::class.java)
                    }
                    startActivity(intent)
                    // Finishing removes the splash from the back stack, so Back does not return to
                    // it.
                    finish()

            }
        })
    }

    private fun doesDatabaseExist(context: Context, dbName: String): Boolean {
        // Resolves the name inside the app's database directory and reports whether that file
        // exists there.
        return context.getDatabasePath(dbName).exists()
    }

    private fun loadFirebaseMessagingToken() {
        // Runs asynchronously. On success it stores the token and registers the device again; no
        // failure listener is attached, so a failure changes nothing.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            userPrefs.firebaseMessagingToken = token
            // Registra o device novamente
            val repo = AccountRepository(applicationContext, userPrefs)
            repo.registerForNotification()
        }
    }
}
