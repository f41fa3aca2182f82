/*
 * Checks the alarm list of MainActivity. Alarms are stored first through AlarmKit; then alarmTab
 * opens the activity, moves the view pager to page 1 and keeps the AlarmFragment's list, and names
 * reads the labels of the rows on screen. One test narrows the list through the search action. The
 * other deletes an alarm through the long-press action dialog and its confirmation, then checks
 * that its doses and scheduled notifications are gone too.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.activity.AlarmKit
import br.com.dorlato.mobypharma.view.activity.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The alarm tab lists and searches the alarms, and deletes one with its doses. */
@RunWith(RobolectricTestRunner::class)
class AlarmFragmentTest : AlarmKit(server = true) {
    private lateinit var main: MainActivity
    private lateinit var list: RecyclerView

    private fun alarmTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        // single() throws unless exactly one AlarmFragment is attached, so the test stops at once
        // if none or several are.
        list = main.supportFragmentManager.fragments.filterIsInstance<AlarmFragment>().single()
            .requireView().findViewById(R.id.listViewPagamentoOnline)
    }

    /**
     * Only children with the swipelayout id count as alarm rows; any other child of the list is
     * left out, and rows not laid out are not counted.
     */
    private fun rows() = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.id == R.id.swipelayout }
    private fun names() = rows().map { it.findViewById<TextView>(R.id.labelName).text.toString() }

    @Test
    fun listsAndSearchesTheAlarms() {
        storeAlarm("Dipirona")
        storeAlarm("Amoxicilina")
        alarmTab()
        runUntil { names().size == 2 }

        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill, so the search
        // item's SearchView can be reached without a toolbar.
        val menu = PopupMenu(main, list).menu
        main.onCreateOptionsMenu(menu)
        (menu.findItem(R.id.action_search_alarm).actionView as SearchView).setQuery("amox", false)
        // The lowercase query "amox" must leave only "Amoxicilina", so the search has to match
        // regardless of letter case and drop Dipirona.
        runUntil { names() == listOf("Amoxicilina") }
    }

    @Test
    fun deletingRemovesTheDosesAndTheirNotifications() {
        val alarm = storeAlarm("Dipirona")
        // One notification per dose is scheduled here, so the final check that scheduled is empty
        // shows the deletion cancelled them.
        doses(alarm.id).forEach { it.addNotification(app, alarm) }
        alarmTab()
        runUntil { names().size == 1 }

        rows()[0].findViewById<View>(R.id.layoutGroup).performLongClick()
        // The action dialog's view appears only after its fragment transaction runs, hence the
        // wait before its remove button is pressed.
        runUntil { main.alarmActionDialog.view != null }
        main.alarmActionDialog.requireView().findViewById<View>(R.id.btnRemove).performClick()
        runUntil { main.alertDialog?.isShowing == true }
        main.alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        runUntil { alarms().isEmpty() }
        assertTrue(doses(alarm.id).isEmpty())
        assertEquals(0, scheduled.size)
    }
}
