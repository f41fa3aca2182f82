/*
 * Runs MainActivity with StubServer and checks two things it does on its own: asking for an in-app
 * review, and the add-order tour. The review test binds a Binder in place of the Play Store's
 * review service and counts requests in reviewRequests. The tour test clicks through the overlay
 * that the tour adds on top of the window.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import android.view.ViewGroup
import br.com.dorlato.mobypharma.AppTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Main: the review prompt on every third open, and the add-order tour. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before fun server() = AppTest.startServer()
    @After fun stop() = StubServer.stop()

    /**
     * Counted by the Binder in playStoreReviewService. JUnit makes a new test instance for each
     * test, so every test starts from zero.
     */
    private var reviewRequests = 0

    /** Plays the Play Store's review service, which Play Core binds to: each request gets a review flow. */
    private fun playStoreReviewService() {
        val name = "com.google.android.play.core.inappreview.protocol.IInAppReviewService"
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // Reads the request in order: the interface token, a string, an optional Bundle,
                // then the callback binder.
                data.enforceInterface(name)
                data.readString()
                if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data)
                // The answer holds the callback's interface token, a flag marking a Bundle as
                // present, then the Bundle.
                val answer = Parcel.obtain().apply { writeInterfaceToken(name + "Callback"); writeInt(1) }
                Bundle().apply { putParcelable("confirmation_intent", PendingIntent.getActivity(AppTest.app, 0, Intent(), 0)) }
                    .writeToParcel(answer, 0)
                // Answers through the callback binder that the request carried.
                data.readStrongBinder().transact(2, answer, null, 0)
                reviewRequests++
                return true
            }
        }
        // Robolectric hands this Binder to any bindService call with this intent and package.
        shadowOf(AppTest.app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE").setPackage("com.android.vending"),
            ComponentName("com.android.vending", "InAppReviewService"), service)
    }

    @Test
    fun reviewIsAskedOnEveryThirdOpen() {
        playStoreReviewService()
        // Sets openCount to 1, 2 and 3 in turn. Each open must make one more review request before
        // its started activities are checked.
        val asked = (1..3).map { open ->
            AppTest.prefs.openCount = open
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            AppTest.runUntil { reviewRequests == open }
            AppTest.idle(500)
            // Drains every activity started so far, looking for the dialog activity Play Core
            // opens.
            generateSequence { shadowOf(main).nextStartedActivity }
                .any { it.component?.className?.endsWith("PlayCoreDialogWrapperActivity") == true }
        }
        // Only the third open shows the review dialog.
        assertEquals(listOf(false, false, true), asked)
    }

    @Test
    fun tourMarksTourOrderViewed() {
        AppTest.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val decor = main.window.decorView as ViewGroup
        // The overlay is the decor view's last child, told apart from the app's own views by its
        // class name prefix.
        val overlay = { decor.getChildAt(decor.childCount - 1).takeIf { it.javaClass.name.startsWith("me.samlss.lighter") } }
        AppTest.runUntil { overlay() != null }

        overlay()!!.performClick() // first step: opens the add menu, then shows its options
        AppTest.idle(500)
        overlay()!!.performClick() // last step: ends the tour
        // The overlay is removed when the tour ends.
        AppTest.runUntil { overlay() == null }

        assertTrue(AppTest.prefs.tourOrderViewed)
    }
}
