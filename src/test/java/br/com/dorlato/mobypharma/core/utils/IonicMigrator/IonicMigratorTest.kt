/*
 * Writes an old-format SQLite database with reminder and dose rows, starts Splash, and checks the
 * alarms and doses that come out. It also checks the alarm scheduled for each pending dose and the
 * migration flag in the preferences.
 */
package br.com.dorlato.mobypharma.core.utils.IonicMigrator

import android.database.sqlite.SQLiteDatabase
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.view.activity.AlarmKit
import br.com.dorlato.mobypharma.view.activity.SplashActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** On the first run, Splash moves the reminders of the old app's OmniChannel.db into the alarms. */
@RunWith(RobolectricTestRunner::class)
class IonicMigratorTest : AlarmKit(server = true) {

    /**
     * The old app's tables: four reminders every 12 hours for 2 days from tomorrow 08:00, the first dose of each taken;
     * the old app kept only two of Losartana's four doses.
     */
    private fun oldDatabase() {
        // Dates are written in the format the migrator reads, with an English locale so month and
        // day names match.
        val old = SimpleDateFormat(DateUtil.Format.DATE_FULL.string, Locale.ENGLISH)
        // The database directory may not exist yet in a fresh test environment.
        val file = app.getDatabasePath("OmniChannel.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE lembrete (id INTEGER PRIMARY KEY, nome TEXT, datainicio TEXT, intervalo TEXT, duracao TEXT, " +
                "tipo INTEGER, proximadose TEXT, dosagemIntervaloIrregular INTEGER, hora1 TEXT, hora2 TEXT, hora3 TEXT)")
            db.execSQL("CREATE TABLE dose (id INTEGER PRIMARY KEY, lembreteid INTEGER, data TEXT, tomada INTEGER, datatomada TEXT)")
            // Four dose times 12 hours apart from tomorrow: +0, +12, +24 and +36 hours.
            val doses = (0 until 4).map { old.format(tomorrow().apply { add(Calendar.HOUR_OF_DAY, 12 * it) }.time) }
            listOf(7 to "Xarope", 8 to "Omeprazol", 9 to "Amoxicilina", 10 to "Losartana").forEach { (id, nome) ->
                db.execSQL("INSERT INTO lembrete VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", arrayOf(id, nome, doses[0], "12h", "2d", 2, doses[1], 0, "", "", ""))
                // Dose ids are the reminder id times 10 plus the index, so Xarope's doses are 70
                // to 73. Only index 0 is taken and has a datatomada. Losartana gets only indexes 0
                // and 1.
                doses.take(if (id == 10) 2 else 4).forEachIndexed { i, d -> db.execSQL("INSERT INTO dose VALUES (?, ?, ?, ?, ?)", arrayOf(id * 10 + i, id, d, if (i == 0) 1 else 0, d.takeIf { i == 0 })) }
            }
        }
    }

    @Test
    fun firstRunMovesTheOldReminders() {
        oldDatabase()
        Robolectric.buildActivity(SplashActivity::class.java).setup()

        // All four reminders must arrive with 3 doses remaining. That includes Losartana, although
        // only two of its doses were stored.
        runUntil { alarms().size == 4 && alarms().all { it.dosesRestantes == 3 } }
        val alarm = alarms().single { it.nome == "Xarope" }
        // The old "2d" duration becomes 2, and the old tipo 2 arrives as 1.
        assertEquals(listOf("Xarope", "12h", 2, 1), listOf(alarm.nome, alarm.intervalo, alarm.duracao, alarm.tipo))
        assertEquals(listOf(true, false, false, false), doses(alarm.id).map { it.dataTomada != null })
        val losartana = alarms().single { it.nome == "Losartana" }
        // Losartana gets back all four doses, with only the first taken.
        assertEquals(listOf(true, false, false, false), doses(losartana.id).map { it.dataTomada != null })
        // Four alarms with 3 pending doses each give 12.
        assertEquals(12, scheduled.size) // every pending dose of the four has its own alarm
        // The flag is set, so a later start will not migrate again.
        assertTrue(UserPrefs(app).updatedFrom4)
    }
}
