/*
 * Drives the alarm insert, dose and update screens on AlarmKit's per-test database, with no
 * server. Tests build the activities with Robolectric, fill in the views and click save. They then
 * check the stored alarm and doses through the DAOs, and the alarms scheduled in AlarmManager.
 * Alarms not made through the form come from storeAlarm: twice a day for two days, starting
 * tomorrow.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.AppTest
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.model.DoseModel
import java.util.Calendar
import java.util.Date
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Setting an alarm, marking a dose taken, editing the alarm. */
@RunWith(RobolectricTestRunner::class)
class AlarmTest : AlarmKit() {

    /** The insert form from tomorrow on, saved; [interval] and [days] are spinner positions. */
    private fun insert(name: String, interval: Int, days: Int): AlarmInsertActivity {
        val a = Robolectric.buildActivity(AlarmInsertActivity::class.java).setup().get()
        a.findViewById<TextView>(R.id.inputName).text = name
        // The start date is typed in the app's DATE_BR format, as a user would enter it.
        a.findViewById<TextView>(R.id.inputInitDate).text = DateUtil.formatDate(tomorrow(), DateUtil.Format.DATE_BR.string)
        a.findViewById<Spinner>(R.id.spinnerInterval).setSelection(interval)
        a.findViewById<Spinner>(R.id.spinnerDuration).setSelection(days)
        // Lets the spinner listeners run before saving.
        AppTest.idle(100)
        a.findViewById<View>(R.id.btnSave).performClick()
        return a
    }

    @Test
    fun savingStoresTheAlarmAndItsDosesAndSchedulesThem() {
        val twice = insert("Amoxicilina", 7, 1) // 2x a day at 08:00 and 20:00, 2 days
        twice.findViewById<View>(R.id.btnSave).performClick() // a second tap while the first one saves
        runUntil { twice.isFinishing }
        // Gives the scheduling that follows the save time to finish before the alarms are counted.
        AppTest.idle(1_500)

        assertEquals(AlarmFieldsActivity.CODE_SAVE_SUCCESS, shadowOf(twice).resultCode)
        val amoxicilina = alarms().single()
        // Two days at twice a day give four doses, at the hours 8, 20, 8, 20.
        assertEquals(listOf(8, 20, 8, 20), doses(amoxicilina.id).map { Calendar.getInstance().apply { time = it.data }[Calendar.HOUR_OF_DAY] })
        // One alarm is scheduled for each dose.
        assertEquals(4, scheduled.size)
    }

    @Test
    fun anEmptyNameIsRefused() {
        val a = insert("", 6, 2)
        runUntil { message(a) != null }
        assertEquals(app.getString(R.string.error_require_field, app.getString(R.string.hint_alarm_name)), message(a))
        assertTrue(alarms().isEmpty())
    }

    @Test
    fun moreThan500PendingDosesAreRefused() {
        // Adds 499 pending doses for another alarm (999). The form's four more would make 503,
        // past the 500 limit.
        io { db.doseDao().insertAll(List(499) { DoseModel(alarmID = 999) }) }
        val a = insert("Dipirona", 7, 1) // 4 doses more
        runUntil { message(a) != null }
        assertEquals(app.getString(R.string.error_limit_doses_pendentes), message(a))
        assertTrue(alarms().isEmpty())
    }

    /**
     * The dose screen reads the alarm id and title from these extras.
     */
    private fun doseScreen(id: Long) = Robolectric.buildActivity(DoseActivity::class.java,
        Intent(app, DoseActivity::class.java).putExtra("EXTRA_ID", id).putExtra("EXTRA_TITLE", "Dipirona")).setup().get()

    @Test
    fun markingADoseTakenMovesTheNextDose() {
        val alarm = storeAlarm("Dipirona")
        val list = doseScreen(alarm.id).findViewById<RecyclerView>(R.id.listDoses)
        runUntil { list.adapter!!.itemCount == 6 && list.childCount > 1 } // two date headers, four doses
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.id == R.id.layoutGroup }.performClick()

        // Marking a dose lowers the alarm's remaining count from 4 to 3.
        runUntil { db.alarmDao().get(alarm.id).blockingFirst().dosesRestantes == 3 }
        val doses = doses(alarm.id)
        assertNotNull(doses[0].dataTomada)
        // The alarm's next dose moves to the second one.
        assertEquals(doses[1].data, db.alarmDao().get(alarm.id).blockingFirst().proximaDose)
    }

    /** The editor, opened with the dose screen's button. */
    private fun editor(id: Long): AlarmUpdateActivity {
        val doses = doseScreen(id)
        doses.findViewById<View>(R.id.btnEdit).performClick()
        // The edit button starts AlarmUpdateActivity; the test builds it from the intent that was
        // started.
        return Robolectric.buildActivity(AlarmUpdateActivity::class.java, shadowOf(doses).nextStartedActivity).setup().get()
    }

    @Test
    fun editingRegeneratesTheDoses() {
        val alarm = storeAlarm("Dipirona")
        val a = editor(alarm.id)
        val name = a.findViewById<TextView>(R.id.inputName)
        // The form loads the alarm asynchronously and enables its fields only once loaded.
        runUntil { name.isEnabled && name.text.isNotEmpty() }
        name.text = "Dipirona 1g"
        a.findViewById<Spinner>(R.id.spinnerDuration).setSelection(2) // 3 days
        AppTest.idle(100)
        a.findViewById<View>(R.id.btnSave).performClick()

        runUntil { a.isFinishing }
        assertEquals("Dipirona 1g", db.alarmDao().get(alarm.id).blockingFirst().nome)
        // Three days at twice a day: the old four doses are replaced by six, and each one is
        // scheduled.
        assertEquals(6, doses(alarm.id).size)
        assertEquals(6, scheduled.size)
    }

    @Test
    fun anAlarmWithATakenDoseCannotBeRescheduled() {
        val alarm = storeAlarm("Dipirona")
        // One taken dose is enough to lock the schedule.
        io { db.doseDao().update(doses(alarm.id)[0].apply { dataTomada = Date() }) }
        val a = editor(alarm.id)
        runUntil { message(a) != null }
        assertEquals(app.getString(R.string.error_alarm_edit_with_dose_tomada), message(a))
        // The editor shows the warning and disables the interval spinner.
        assertFalse(a.findViewById<View>(R.id.spinnerInterval).isEnabled)
    }
}
