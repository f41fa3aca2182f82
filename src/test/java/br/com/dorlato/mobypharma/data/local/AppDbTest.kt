package br.com.dorlato.mobypharma.data.local

import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil
import br.com.dorlato.mobypharma.data.model.AlarmModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class AppDbTest {

    @Test
    fun storesAndReadsAnAlarmWithItsDoses() {
        val db = AppDb.getInstance(RuntimeEnvironment.getApplication())
        val alarm = AlarmModel(nome = "Dipirona", intervalo = EnumAlarmUtil.IntervalId._2x.intervalId, duracao = 3,
            hora1 = "08:00", hora2 = "20:00")
        // Room refuses the main thread: write as the app's repositories do, off it.
        val doses = Executors.newSingleThreadExecutor().submit<Int> {
            alarm.id = db.alarmDao().insert(alarm)
            db.doseDao().insertAll(alarm.generateDoses()).size
        }.get()

        assertEquals("Dipirona", db.alarmDao().get(alarm.id).blockingFirst().nome)
        val stored = db.doseDao().getList(alarm.id).blockingFirst()
        assertEquals(6, doses)
        assertEquals(6, stored.size)
        assertEquals(setOf(8, 20), stored.map { it.data.hours }.toSet())
    }
}
