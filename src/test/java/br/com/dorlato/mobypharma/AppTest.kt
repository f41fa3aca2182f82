/*
 * Shared helpers for the Robolectric tests. They start the stub server, reset Tenant's static
 * state, sign in through the real repository, and pump the main looper until a condition holds.
 * runUntil counts steps of the looper's clock, while waitUntil counts wall-clock time. Both
 * interleave looper steps with real sleeps, so background threads can post back to the main
 * thread.
 */
package br.com.dorlato.mobypharma

import android.app.Activity
import android.content.Intent
import android.os.Looper
import br.com.dorlato.mobypharma.core.factory.SettingsViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.SettingsViewModel
import br.com.dorlato.mobypharma.core.viewmodel.StoreMultitenantZoneViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.repository.AccountRepository
import br.com.dorlato.mobypharma.view.activity.SplashActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** Test support: the stand-in server, a signed-in user, and the main looper run until a step is done. */
object AppTest {
    /**
     * These are getters, so each access reads the current application and builds new prefs over
     * it.
     */
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = UserPrefs(app)

    /** On -Dstub.port, where BuildConfig.SERVER_URL points the app; the app's tenant as its first start sets it. */
    fun startServer() {
        // State is cleared before the server starts, so no test sees another test's orders or
        // settings.
        StubServer.reset()
        // Without the stub.port property, port 8089 is used.
        StubServer.start(System.getProperty("stub.port", "8089").toInt())
        restart()
    }

    /**
     * Tenant.id as a cold start of the app sets it, from the stored preferences: Robolectric keeps classes between
     * tests, so Tenant's initializer is run again in a class loader of its own.
     */
    fun restart() {
        // Reads Tenant's compiled bytes from the test classpath.
        val bytes = Tenant::class.java.getResourceAsStream("Tenant.class")!!.readBytes()
        // The child loader defines the class directly from the bytes, so it gets its own copy with
        // its own static initializer rather than the already loaded one.
        val fresh = object : ClassLoader(Tenant::class.java.classLoader) {
            val type: Class<*> = defineClass(Tenant::class.java.name, bytes, 0, bytes.size)
        }.type
        // The fresh object's id, computed from the current stored preferences, is copied into the
        // shared Tenant.
        Tenant.id = fresh.getMethod("getId").invoke(fresh.getField("INSTANCE").get(null)) as String?
    }

    /** The store picked on onboarding, before its Register, Login and Skip. */
    fun pickStore() = StoreMultitenantZoneViewModel.changeZone("1", "0", Tenant.master, "Loja Paulista")

    /**
     * Signs the seed's customer in through the app's own repository, as SignInActivity does, with the store she
     * picked on onboarding and the client master id the token gives, as AccountViewModel.signIn keeps it.
     */
    fun signIn() {
        // The login is the e-mail with the master id appended, hyphens removed. blockingFirst
        // waits for the token.
        val token = AccountRepository(app, prefs).signIn("maria@teste.com.br" + Tenant.master.replace("-", ""), "senha123").blockingFirst()
        prefs.logged = true
        pickStore()
        // The client master id comes from the token and is stored after the store pick.
        prefs.zoneClientMasterId = token.clientId.toString()
    }

    /** What the splash screen fetches: modules (loyalty), lockers, privacy term, institutional data (stores, social). */
    fun settings() {
        // This stays null until updateSettings emits, so only a true result ends the wait.
        var done: Boolean? = null
        SettingsViewModelFactory(app).create(SettingsViewModel::class.java).updateSettings().subscribe { done = it }
        runUntil { done == true }
    }

    /** Runs the main looper (and lets background threads answer) until [done], at most 30 s of its clock. */
    fun runUntil(done: () -> Boolean) {
        // 300 steps of 100 ms allow 30 s of looper time.
        var steps = 300
        var ok = done()
        // The condition is checked before the first step, so a condition that already holds costs
        // no time.
        while (!ok && steps-- > 0) { idle(100); ok = done() }
        assertTrue("step not done in time", ok)
    }

    /** Runs the main looper in short steps until [done], at most 20 s of wall clock (the order and payment flows' budget). */
    fun waitUntil(done: () -> Boolean) {
        // The timeout is measured in real time, unlike runUntil.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** The screen [a] starts next, waited for with [wait]. */
    fun next(a: Activity, wait: (() -> Boolean) -> Unit = this::runUntil): Intent {
        var i: Intent? = null
        // nextStartedActivity consumes the intent, so each call returns the following start.
        wait { i = shadowOf(a).nextStartedActivity; i != null }
        return i!!
    }

    /** Moves the main looper's clock [ms] on, in steps that let background threads post back. */
    fun idle(ms: Long) = repeat((ms / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20) // real time, for the server and Rx threads (System clocks are the looper's here)
    }

    /** Starts Splash (with the extras of [launch]) and returns the intent of the screen it opens. */
    fun splashRoute(launch: Intent = Intent(app, SplashActivity::class.java)): Intent {
        // setup runs the full create, start and resume sequence, so Splash's routing begins right
        // away.
        return next(Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get())
    }

    /** Creates the activity an intent names, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}
