/*
 * Stores a medication alarm as a Room row and expands it into dose records. generateDoses walks
 * from dataInicio to dataInicio plus duracao days, stepping by the interval's hours. It emits one
 * DoseModel per step, or two or three per day at hora1 to hora3 for the twice- and thrice-daily
 * intervals. Each dose carries the alarm's id, so the alarm needs its generated id before doses
 * are made, and notification ids are derived from it.
 */
package br.com.dorlato.mobypharma.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil
import java.util.Calendar
import java.util.Date

@Entity(tableName = AlarmModel.TABLE_NAME)
class AlarmModel (
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var nome: String? = null,
    var dataInicio: Date? = DateUtil.dateNow(),
    var intervalo: String? = null,
    var duracao: Int? = null,
    var tipo: Int? = 0,
    var proximaDose: Date? = null,
    var dosesRestantes: Int? = null,
    var dosagemIntervaloIrregular: Boolean = false,
    var hora1: String? = null,
    var hora2: String? = null,
    var hora3: String? = null
) : IModel {
    companion object {
        const val TABLE_NAME = "alarm"
    }

    fun generateDoses(): ArrayList<DoseModel> {
        val doseList = ArrayList<DoseModel>()
        // A null duracao means one day and a null start means now; end is start plus that many
        // days, with seconds cleared.
        val duration = this.duracao ?: 1
        val ini = DateUtil.dateToCalendar(this.dataInicio ?: DateUtil.dateNow())
        ini.set(Calendar.SECOND, 0)
        val end = DateUtil.dateToCalendar(this.dataInicio ?: DateUtil.dateNow())
        end.add(Calendar.DATE, duration)
        end.set(Calendar.SECOND, 0)
        val interval = this.intervalo ?: EnumAlarmUtil.IntervalId._1x.intervalId
        // Looks up the step by prefixing "_" to the interval id; an id with no matching
        // IntervalHours constant makes valueOf throw IllegalArgumentException.
        var incrementer = EnumAlarmUtil.IntervalHours.valueOf("_$interval").intervalHours
        if (interval == EnumAlarmUtil.IntervalId._2x.intervalId || interval == EnumAlarmUtil.IntervalId._3x.intervalId) {
            incrementer = 24
        }
        // The do-while emits at least one step. Example with an 8-hour step, a 08:00 start and one
        // day: doses at 08:00, 16:00 and 00:00; then 08:00 the next day is not before end, so
        // there are three doses.
        do {
            // One dose per step of the interval
            if (!(interval == EnumAlarmUtil.IntervalId._2x.intervalId || interval == EnumAlarmUtil.IntervalId._3x.intervalId)) {
                val dose = DoseModel()
                dose.alarmID = this.id
                dose.data = ini.time
                doseList.add(dose)
            }
            // Two or three doses per day at the configured times
            else {
                var dailyCount = 2
                if(interval == EnumAlarmUtil.IntervalId._3x.intervalId) {
                    dailyCount = 3
                }
                for (z in 1..dailyCount) {
                    val iniCalendar = Calendar.getInstance()
                    var time: String? = null
                    // Only the date comes from ini; hour and minute are the current clock's unless
                    // a time string is set.
                    iniCalendar.set(Calendar.DATE, ini.get(Calendar.DATE))
                    iniCalendar.set(Calendar.MONTH, ini.get(Calendar.MONTH))
                    iniCalendar.set(Calendar.YEAR, ini.get(Calendar.YEAR))
                    when(z) {
                        1 -> time = this.hora1
                        2 -> time = this.hora2
                        else -> time = this.hora3
                    }
                    // Times are read as a two-digit hour at positions 0-1 and minutes at 3-4, as
                    // in "08:30"; shorter strings throw.
                    if(!time.isNullOrEmpty()) {
                        iniCalendar.set(Calendar.HOUR_OF_DAY, time.substring(0, 2).toInt())
                        iniCalendar.set(Calendar.MINUTE, time.substring(3, 5).toInt())
                    }
                    iniCalendar.set(Calendar.SECOND, 0)
                    val dose = DoseModel()
                    dose.alarmID = this.id
                    dose.data = iniCalendar.time
                    doseList.add(dose)
                }
            }
            ini.add(Calendar.HOUR_OF_DAY, incrementer)
        } while (ini.time < end.time)
        // Notification ids start from the alarm's id times 10000 and increase by one per dose, so
        // no two alarms' doses share an id.
        var calendar = (this.id * 10000).toInt()
        // For alarm id 3 with four doses, the ids are 30000 to 30003.
        doseList.map {
            it.notificationID = calendar
            calendar ++
        }
        return doseList
    }
}
