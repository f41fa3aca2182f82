/*
 * Drives OnboardingActivity under Robolectric and reads the outcome from the shared AppTest prefs
 * and from the activities it starts. The skip test follows the store pick's result back into
 * onboarding and then on to the main screen. The privacy test opens the screen three times against
 * the same prefs, so each launch sees what the previous one stored.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import br.com.dorlato.mobypharma.AppTest
import br.com.dorlato.mobypharma.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Onboarding: skip as guest, and the privacy term prompt kept until accepted. */
@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {
    /**
     * setup() takes the activity through create, start and resume, so a dialog it shows at launch
     * is already reachable through alertDialog.
     */
    private fun onboarding() = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()

    /** Skip goes through the store pick (zones on); its result 200 opens Main. */
    @Test
    fun skipOpensMainAsGuest() {
        val screen = onboarding()
        screen.findViewById<View>(R.id.btnSkip).performClick()
        // The pick is started for a result. Answering it with PickZoneActivity.OK is what lets
        // onboarding record the guest skip and finish.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(PickZoneActivity::class.java.name, pick.intent.component!!.className)
        shadowOf(screen).receiveResult(pick.intent, PickZoneActivity.OK, null)
        assertTrue(AppTest.prefs.loginSkipped)
        assertFalse(AppTest.prefs.logged)
        assertTrue(screen.isFinishing)
        assertTrue(AppTest.open<MainActivity>(shadowOf(screen).nextStartedActivity) is MainActivity)
    }

    @Test
    fun privacyTermShowsUntilAccepted() {
        AppTest.prefs.privacyTermHTML = "<p>Termo de teste</p>"

        // "Ler" opens the term, kept in prefs, and leaves it unaccepted
        val first = onboarding()
        // The neutral button opens the term screen without accepting, so privacyTermAccepted stays
        // false and the next launch prompts again.
        first.alertDialog!!.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        AppTest.idle(100)
        val terms = AppTest.open<PrivacyTermsActivity>(shadowOf(first).nextStartedActivity)
        assertEquals("Termo de teste", terms.findViewById<TextView>(R.id.privacyTermsTextView).text.toString().trim())
        assertFalse(AppTest.prefs.privacyTermAccepted)

        val second = onboarding()
        assertTrue(second.alertDialog!!.isShowing)
        second.alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTest.idle(100)
        assertTrue(AppTest.prefs.privacyTermAccepted)

        // Once the term is accepted, a fresh launch shows no dialog at all.
        assertNull(onboarding().alertDialog)
    }
}
