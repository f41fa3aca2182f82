/*
 * Starts the app through AppTest.splashRoute with StubServer up for each test, and checks which
 * screen the splash leads to. start prints that screen's class and its visible texts to standard
 * output, showing what a user would see. A first start leads to onboarding, and a signed-in start
 * leads to the main screen.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.dorlato.mobypharma.AppTest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The app's start: the real App, SplashActivity against the stand-in server, and the
 * screen Splash opens, printed with its visible texts.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before fun server() = AppTest.startServer()
    @After fun stop() = StubServer.stop()

    private fun start(): Activity = AppTest.open<Activity>(AppTest.splashRoute()).also {
        println("Tela: ${it.javaClass.simpleName}\n" + texts(it.window.decorView).joinToString("\n") { t -> "  $t" })
    }

    /**
     * Walks the view tree depth first. A view that isn't shown is skipped along with all of its
     * children.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }

    @Test
    fun firstStartOpensOnboardingWithTheSettingsStored() {
        assertTrue(start() is OnboardingActivity)
        // the settings chain ran against the server: AppModules and the privacy term are kept
        assertTrue(AppTest.prefs.loyalty)
        // privacyTermHTML stays null until the settings chain stores it.
        assertTrue(AppTest.prefs.privacyTermHTML!!.contains("Termo de privacidade"))
    }

    @Test
    fun loggedInStartOpensMain() {
        AppTest.signIn()
        assertTrue(start() is MainActivity)
    }
}
