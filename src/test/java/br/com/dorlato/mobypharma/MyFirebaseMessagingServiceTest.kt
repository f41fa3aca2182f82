/*
 * Calls the messaging service directly with a RemoteMessage and takes the pending intent of the
 * single notification it posts. That intent is then passed through Splash's routing, both before
 * and after a sign-in. Each test starts the stub server with fresh state and stops it afterwards.
 */
package br.com.dorlato.mobypharma

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import br.com.dorlato.mobypharma.core.utils.EnumNotificationUtil
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.OnboardingActivity
import br.com.dorlato.mobypharma.view.activity.OrderDetailActivity
import br.com.dorlato.mobypharma.view.activity.SplashActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** A push posts a notification whose tap goes through Splash's routing to the screen it names. */
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    @Before fun server() = AppTest.startServer()
    @After fun stop() = StubServer.stop()

    /** Plays Firebase's part: hands the service a message; returns the intent of the posted notification. */
    private fun push(vararg data: Pair<String, String>): Intent {
        // create runs the service's onCreate, so it is ready to take a message.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("farmacia@fcm.googleapis.com").setData(mapOf(*data)).build())
        val manager = AppTest.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single makes the helper fail unless exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        // savedIntent is the intent inside the pending intent, which is what a tap would deliver.
        return shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun orderPushOpensThatOrder() {
        // TipoPush 1 carries the order id in PedidoId.
        val tap = push("TipoPush" to "1", "PedidoId" to "1", "message" to "Seu orçamento está pronto")
        // on a device that never passed onboarding the tap opens it, for the store pick before a sign-in
        assertEquals(OnboardingActivity::class.java.name, AppTest.splashRoute(tap).component!!.className)

        // After signing in, the same tap is routed again, this time past onboarding.
        AppTest.signIn()
        val main = AppTest.open<MainActivity>(AppTest.splashRoute(tap))
        // Main opens the order detail by itself, right after its setup.
        val detail = shadowOf(main).nextStartedActivity

        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        // The order id is passed on as the same string it arrived as.
        assertEquals("1", detail.getStringExtra(OrderDetailActivity.EXTRA_ID))
    }

    @Test
    fun tabPushOpensMainOnThatTab() {
        AppTest.signIn()
        // TipoPush 2 carries no id and only selects a tab of Main.
        val tap = push("TipoPush" to "2")

        val main = AppTest.open<MainActivity>(AppTest.splashRoute(tap))

        // The pager must be on index 2.
        assertEquals(2, main.viewPager.currentItem)
        // a link naming no screen of the app opens Main too
        val unknown = Intent(AppTest.app, SplashActivity::class.java).putExtra(EnumNotificationUtil.Fields.VIEW.string, "nenhuma")
        assertEquals(MainActivity::class.java.name, AppTest.splashRoute(unknown).component?.className)
    }

    @Test
    fun messageWithoutDataOpensTheAppAsALaunch() {
        // A message with no data still posts a notification.
        val tap = push()

        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        // Without a VIEW extra, Splash treats the tap as a plain launch. A device that has not
        // been through onboarding goes to onboarding.
        assertFalse(tap.hasExtra(EnumNotificationUtil.Fields.VIEW.string))
        assertEquals(OnboardingActivity::class.java.name, AppTest.splashRoute(tap).component!!.className)
    }
}
