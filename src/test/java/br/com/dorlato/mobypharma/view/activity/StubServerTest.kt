/*
 * Gives the Robolectric screen tests a base on AlarmKit with the server on, plus short helpers:
 * launch an activity through its full setup, fill or click a view by id, read a view's text, and
 * open MainActivity on a given tab. The waiting helpers rely on AppTest.runUntil. fragment polls
 * the activity's fragments until one of the wanted type has its view. row scrolls a list and polls
 * until that row's holder exists.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.AppTest
import br.com.dorlato.mobypharma.AppTest.runUntil
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.repository.AccountRepository
import br.com.dorlato.mobypharma.view.App
import com.google.android.material.tabs.TabLayout
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Base of the account, zone, contact, news and loyalty tests: the stand-in server and a fresh database (AlarmKit), and the screen steps they share. */
@RunWith(RobolectricTestRunner::class)
abstract class StubServerTest : AlarmKit(server = true) {
    val prefs get() = AppTest.prefs
    /**
     * A new repository is built on each read, from app and the shared AppTest.prefs, so each use
     * sees the prefs as the test has left them.
     */
    val repository get() = AccountRepository(app, prefs)

    fun <T : Activity> launch(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /** The screen [a] starts next. */
    fun next(a: Activity) = AppTest.next(a)

    fun type(a: Activity, id: Int, text: String) = a.findViewById<TextView>(id).setText(text)

    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The main screen on [tab] (0 orders, 1 alarms, 2 news, 3 loyalty or contacts, 4 profile). */
    fun main(tab: Int): MainActivity = launch(MainActivity::class.java).also {
        it.findViewById<TabLayout>(R.id.tabs).getTabAt(tab)!!.select()
    }

    inline fun <reified T : Fragment> fragment(a: MainActivity): T {
        var f: T? = null
        // The type filter needs T reified, hence the inline function; the condition holds only
        // once f is set and has a view, which is why f!! follows.
        runUntil { f = a.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); f?.view != null }
        return f!!
    }

    fun row(list: RecyclerView, position: Int): View {
        // A position off screen has no view holder until the list scrolls to it and lays it out,
        // so the scroll comes before the wait.
        list.scrollToPosition(position)
        runUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
