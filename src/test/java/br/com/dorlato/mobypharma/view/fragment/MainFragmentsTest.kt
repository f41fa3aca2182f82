/*
 * Covers two flows on MainActivity for a signed-in user: logging out from the profile tab, and the
 * news tab's unread badge and share action. The logout test seeds address, order and alarm rows,
 * waits for the order sync, and confirms logout. It then checks which prefs and tables are emptied
 * and that MainActivity starts again. newsTab sets the last-read date three days back, waits for
 * one unread item, opens the news tab and waits for it to be marked read. The share test then
 * follows the started intent to the sent text, URI and file.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.AppTest.runUntil
import br.com.dorlato.mobypharma.AppTest.signIn
import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.StubServerTest
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Log out from the profile tab; the news tab with its unread badge, and sharing a news item. */
class MainFragmentsTest : StubServerTest() {
    private lateinit var main: MainActivity

    @Test fun logoutClearsPrefsAndOrderTablesButKeepsAlarms() {
        signIn()
        prefs.name = "Maria Souza"
        val db = App.db
        // Room refuses queries on the main thread unless allowed, so the seed rows go in on a
        // single-thread executor, and get() waits for them before the screen opens.
        Executors.newSingleThreadExecutor().submit {
            db.addressDao().insertAll(listOf(AddressModel(endereco = "Avenida Paulista")))
            db.orderDao().insertAll(listOf(OrderModel(tituloPedido = "Receita")))
            db.alarmDao().insertAll(listOf(AlarmModel(nome = "Amoxicilina", intervalo = EnumAlarmUtil.IntervalId._1x.intervalId, duracao = 3, hora1 = "08:00")))
        }.get()
        main = main(4)
        // The order sync MainActivity starts (send "Receita", store the server's orders) ends before the user logs out,
        // or its late inserts put rows back after logout's deleteAll; the orders tab lists them once it is done.
        runUntil { main.orderAdapter.itemCount == 2 }
        val list = fragment<ProfileFragment>(main).requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline)
        // The profile list's last row starts logout, which asks for confirmation through
        // main.alertDialog.
        row(list, list.adapter!!.itemCount - 1).performClick()
        main.alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The tables are emptied asynchronously, so the wait polls both DAO lists until each emits
        // an empty list.
        runUntil { db.orderDao().getList().blockingFirst().isEmpty() && db.addressDao().getList().blockingFirst().isEmpty() }
        assertFalse(prefs.logged)
        assertEquals("", prefs.name)
        // Alarms survive logout, so the seeded Amoxicilina alarm must still be stored.
        assertTrue(db.alarmDao().getList().blockingFirst().any { it.nome == "Amoxicilina" })
        // After logout, the activity started next is MainActivity again.
        assertEquals(MainActivity::class.java.name, next(main).component!!.className)
    }

    /** The seed has news from 1, 5 and 30 days ago; the last one read here was published 3 days ago. */
    private fun newsTab(): RecyclerView {
        // Dates are compared here as strings. This fixed-width UTC pattern sorts by text in the
        // same order as by time, provided prefs stores dates in the same form.
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Three days is 3 × 86_400_000 = 259_200_000 ms back. That falls between the seed's news
        // from 1 and 5 days ago, so one item counts as unread.
        prefs.newsLastPublishDate = iso.format(Date(System.currentTimeMillis() - 3 * 86_400_000L))
        main = main(0)
        // The badge is counted while the orders tab shows, before the news tab marks anything
        // read.
        runUntil { main.tabNewsBadge.value == 1 }
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        val list = fragment<NewsFragment>(main).requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline)
        // Opening the news tab lists all three items and marks them read, so the badge falls to 0.
        runUntil { list.adapter!!.itemCount == 3 && main.tabNewsBadge.value == 0 }
        // The stored date must now lie within the last two days, which only the one-day-old item
        // meets.
        assertTrue(prefs.newsLastPublishDate > iso.format(Date(System.currentTimeMillis() - 2 * 86_400_000L)))
        return list
    }

    @Test fun newsPageLoadsAndTheBadgeCountsUnread() {
        newsTab()
    }

    /**
     * The newest seed news has a picture the stand-in serves, so it goes as share.jpg through the FileProvider,
     * also when Picasso loads it anew (the list's load is dropped from its memory cache).
     */
    @Test fun shareSendsTheNews() {
        val list = newsTab()
        // Dropping the picture from Picasso's memory cache makes the share load it again rather
        // than reuse the list's copy.
        Picasso.get().invalidate(BuildConfig.SERVER_URL + "noticia.png")
        val item = row(list, 0)
        // Each button shows its word ("+" on fabAdd) as its picture.
        assertTrue(listOf<ImageView>(item.findViewById(R.id.btnMore), item.findViewById(R.id.btnShare),
            main.findViewById(R.id.fabAdd), main.findViewById(R.id.fabAlarm)).all { it.drawable != null })
        item.findViewById<View>(R.id.btnShare).performClick()
        // The activity started next wraps the send intent in EXTRA_INTENT, as a chooser intent
        // does.
        val send = next(main).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Campanha de vacinação contra a gripe"))
        // The stream is a content URI whose authority must be the app's FileProvider authority.
        assertEquals("br.com.dorlato.mobypharma.provider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        // The picture must have been written as share.jpg in the temp directory before it was
        // shared.
        assertTrue(File(BaseActivity.DIR_TEMP_FILES(main), "share.jpg").exists())
    }
}
