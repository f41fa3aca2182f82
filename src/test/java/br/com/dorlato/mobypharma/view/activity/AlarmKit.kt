/*
 * Gives the alarm and address tests a new Room database for each test. It closes and clears
 * AppDb's static instance before and after every test, and points App's static _db at the new one.
 * With server = true, it also starts and stops StubServer around each test. The helpers store
 * alarms with their doses, and read back alarms, doses, the alarms scheduled in AlarmManager and a
 * screen's dialog message.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.AlarmManager
import android.widget.TextView
import androidx.core.content.FileProvider
import br.com.dorlato.mobypharma.AppTest
import br.com.dorlato.mobypharma.data.local.AppDb
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.view.App
import java.util.Calendar
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Base of the alarm and address tests: a database of its own for each test, the stand-in server if asked, stored alarms. */
abstract class AlarmKit(private val server: Boolean = false) {
    val app get() = AppTest.app
    val db get() = AppDb.getInstance(app)
    /**
     * The alarms held by Robolectric's shadow AlarmManager, used to count the scheduled doses.
     */
    val scheduled get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

    /**
     * AppDb keeps its instance in a static field, which outlives the test (Robolectric gives each test a new
     * data folder, not new classes): it is closed after each test, and App.db pointed at this test's own.
     * It is opened here, as Room deadlocks when close() meets a first open on a background thread.
     * FileProvider's static cache of roots would keep the first test's data folder too.
     */
    @Before fun start() {
        closeDb()
        // An empty map replaces FileProvider's cache, so file roots are worked out again for this
        // test's data folder.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<Any, Any>())
        // Must run after closeDb, so db builds a new instance for this test's folder before App
        // uses it.
        App::class.java.getDeclaredField("_db").apply { isAccessible = true }.set(null, db)
        db.openHelper.writableDatabase
        if (server) AppTest.startServer()
    }

    @After fun closeDb() {
        if (server) StubServer.stop()
        val instance = AppDb::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (instance.get(null) as AppDb?)?.close()
        // Cleared so the next getInstance builds a new database instead of returning the closed
        // one.
        instance.set(null, null)
    }

    fun runUntil(done: () -> Boolean) = AppTest.runUntil(done)

    /** Off the main thread, as the app's repositories write (Room refuses the main thread). */
    fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit<T> { block() }.get()

    /**
     * Tomorrow at 08:00:00 local time; the milliseconds are left as they were.
     */
    fun tomorrow(): Calendar = Calendar.getInstance().apply {
        add(Calendar.DATE, 1); set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
    }

    /** Twice a day (08:00, 20:00) for two days from tomorrow, stored with its four doses. */
    fun storeAlarm(nome: String): AlarmModel = io {
        val alarm = AlarmModel(nome = nome, dataInicio = tomorrow().time, intervalo = "2x", duracao = 2,
            hora1 = "08:00", hora2 = "20:00", dosagemIntervaloIrregular = true)
        // The returned row id is set on the model before its doses are generated and stored.
        alarm.id = db.alarmDao().insert(alarm)
        db.doseDao().insertAll(alarm.generateDoses())
        alarm
    }

    fun doses(alarmId: Long) = db.doseDao().getList(alarmId).blockingFirst()
    fun alarms() = db.alarmDao().getList().blockingFirst()

    /** The message dialog a screen shows, or null. */
    fun message(a: BaseActivity): String? = a.alertDialog?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}
