/*
 * Drives dose alarms through Robolectric's shadows. Scheduled alarms are fired by hand, the posted
 * notifications are tapped, and the resulting intents are followed through Splash and Main to the
 * doses screen. A second test marks a dose as taken, runs Main, and sends a boot broadcast to
 * check the rescheduling.
 */
package br.com.dorlato.mobypharma

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import br.com.dorlato.mobypharma.view.activity.AlarmKit
import br.com.dorlato.mobypharma.view.activity.DoseActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.SplashActivity
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dose notification leads through Splash to the doses; after a boot the pending doses are set again. */
@RunWith(RobolectricTestRunner::class)
class AlarmServiceTest : AlarmKit(server = true) {

    /** Two doses' notifications show at once; a tap on each (the older too) opens the doses. */
    @Test
    fun eachDoseAlarmPostsANotificationThatOpensTheDoses() {
        AppTest.pickStore() // a guest, past onboarding's store pick and skip
        AppTest.prefs.loginSkipped = true
        val alarm = storeAlarm("Dipirona")
        // Two doses get notifications for the same alarm. This is the case where the older one
        // must still open the screen.
        doses(alarm.id).take(2).forEach { it.addNotification(app, alarm) }
        // This iterates over a copy, because firing an alarm may change the scheduled list during
        // the loop.
        scheduled.toList().forEach { shadowOf(app.getSystemService(AlarmManager::class.java)).fireAlarm(it) }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The notifications appear asynchronously, so the test waits until both are posted.
        runUntil { notifications.allNotifications.size == 2 }

        for (n in notifications.allNotifications) {
            // The tap is simulated by sending the notification's pending intent. The started
            // activity is then read from the shadow.
            n.contentIntent.send()
            val tap = shadowOf(app).nextStartedActivity
            assertEquals(SplashActivity::class.java.name, tap.component!!.className)
            // Splash's routing is replayed with the tap's extras, which leads to Main. Main then
            // starts the doses screen.
            val main = AppTest.open<MainActivity>(AppTest.splashRoute(tap))
            val doses = AppTest.open<DoseActivity>(shadowOf(main).nextStartedActivity)
            // The title must become the alarm's name, which proves that the screen resolved the
            // alarm id from the notification.
            runUntil { doses.title == "Dipirona" }
        }
    }

    @Test
    fun afterABootThePendingDosesAreScheduledAgain() {
        val alarm = storeAlarm("Dipirona")
        // The first dose is marked taken, so only the remaining doses count as pending.
        io { db.doseDao().update(doses(alarm.id)[0].apply { dataTomada = Date() }) }
        // The receiver is checked right after Main is set up, so the boot receiver must be enabled
        // by that point.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val receiver = ComponentName(app, BootReceiver::class.java)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.packageManager.getComponentEnabledSetting(receiver))

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(receiver))
        // Three alarms are expected: one for each pending dose left after the first was taken.
        runUntil { scheduled.size == 3 }
    }
}
