/*
 * Room row for one scheduled dose of an alarm, which also schedules and cancels its own exact
 * wake-up broadcast to AlarmService. addNotification and deleteNotification build the same intent
 * and use notificationID as the request code, so a later cancel matches the PendingIntent
 * registered earlier. Both methods need notificationID set, since each dereferences it with !!.
 */
package br.com.dorlato.mobypharma.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import br.com.dorlato.mobypharma.AlarmService
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumNotificationUtil

import java.util.Calendar
import java.util.Date

@Entity(tableName = DoseModel.TABLE_NAME)
class DoseModel (
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var alarmID: Long = 0,
    var data: Date = DateUtil.dateNow(),
    var dataTomada: Date? = null,
    var notificationID: Int? = null,
    @Ignore
    var numeroDose: Int = 0
) : IModel {
    companion object {
        const val TABLE_NAME = "dose"
    }

    fun deleteNotification(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlarmService::class.java)
        intent.addCategory(Intent.CATEGORY_DEFAULT)

        // FLAG_UPDATE_CURRENT returns the existing PendingIntent when one matches this request
        // code and intent, which is what lets cancel remove the scheduled alarm.
        val pendingIntent = PendingIntent.getBroadcast(
            context, this.notificationID!!, intent,PendingIntent.FLAG_UPDATE_CURRENT
        )

        pendingIntent.cancel()

        alarmManager.cancel(pendingIntent)
    }

    fun addNotification(context: Context, alarmModel: AlarmModel, addOld: Boolean = false) {
        val dateNow = Calendar.getInstance()
        // Seconds are cleared (milliseconds are kept), so a dose from earlier in the current
        // minute is compared against the minute's start rather than the exact time.
        dateNow.set(Calendar.SECOND, 0)
        // Past doses are skipped unless explicitly requested
        if (!addOld && this.data < dateNow.time)
            return

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlarmService::class.java)
        intent.addCategory(Intent.CATEGORY_DEFAULT)

        var title = context.getString(R.string.label_dose_title_default_notification)
        val description = "${alarmModel.nome} - ${DateUtil.formatDate(this.data, context.getString(R.string.format_dose_date_full))}"

        intent.putExtra(AlarmService.Fields.EXTRA_TITLE.string, title)
        intent.putExtra(AlarmService.Fields.EXTRA_DESCRIPTION.string, description)
        intent.putExtra(EnumNotificationUtil.Fields.EXTRA_ID.string, alarmModel.id)
        intent.putExtra(EnumNotificationUtil.Fields.NOTIFICATION_ID.string, this.notificationID!!)

        try{
            val pendingIntent = PendingIntent.getBroadcast(
                context, this.notificationID!!, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            // RTC_WAKEUP fires at the dose's wall-clock time in milliseconds; any exception here
            // is only printed and leaves the dose unscheduled.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, this.data.time, pendingIntent)
        } catch (ex: Exception) {
            println("Error Add Notification: ${ex.message}")
        }
    }
}
