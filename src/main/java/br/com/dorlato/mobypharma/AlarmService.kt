/*
 * Turns a broadcast carrying title, description and id extras into a high-priority notification.
 * Tapping it opens SplashActivity with the dose screen's name and the id as extras. onReceive
 * copies the extras into a Bundle and builds the launch Intent and its PendingIntent. It then
 * makes sure the channel exists on API 26 and up, and posts the notification under the id from the
 * intent. The nested Fields enum holds the extra keys a sender must use for title and description.
 */
package br.com.dorlato.mobypharma

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat

import br.com.dorlato.mobypharma.core.utils.EnumNotificationUtil
import br.com.dorlato.mobypharma.view.activity.DoseActivity
import br.com.dorlato.mobypharma.view.activity.SplashActivity

class AlarmService : BroadcastReceiver() {

    /**
     * Filled from string resources at the start of every onReceive; they must be set before the
     * channel and the builder below read them.
     */
    private lateinit var CHANNEL_ID: String
    private lateinit var CHANNEL_NAME: String

    override fun onReceive(context: Context, intent: Intent) {

        CHANNEL_ID = context.getString(R.string.alarm_notification_channel_id)
        CHANNEL_NAME = context.getString(R.string.alarm_notification_channel_name)

        val bundle = Bundle()
        // getStringExtra yields null when an extra is missing, so the bundle then holds null for
        // that title or body.
        bundle.putString(EnumNotificationUtil.Fields.TITLE.string, intent.getStringExtra(Fields.EXTRA_TITLE.string))
        bundle.putString(EnumNotificationUtil.Fields.BODY.string, intent.getStringExtra(Fields.EXTRA_DESCRIPTION.string))

        bundle.putString(EnumNotificationUtil.Fields.VIEW.string, DoseActivity::class.java.simpleName)
        // The long id falls back to 0 when absent and is passed on as a String, e.g. 42L becomes
        // "42".
        bundle.putString(EnumNotificationUtil.Fields.EXTRA_ID.string, intent.getLongExtra(EnumNotificationUtil.Fields.EXTRA_ID.string, 0).toString())

        // Without a NOTIFICATION_ID extra the id is 100, so all such alarms share one notification
        // slot and each replaces the last.
        val id = intent.getIntExtra(EnumNotificationUtil.Fields.NOTIFICATION_ID.string, 100)

        val intentApp = Intent()
        val activityName: String = SplashActivity::class.java.name
        intentApp.setClassName(context.packageName, activityName)
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP drops any
        // activities above an existing SplashActivity.
        intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intentApp.putExtras(bundle)

        // The notification's id is the request code, so FLAG_CANCEL_CURRENT cancels only the
        // PendingIntent of a notification this one replaces, and every tap carries its own extras.
        val pendingIntent = PendingIntent.getActivity(context, id, intentApp, PendingIntent.FLAG_CANCEL_CURRENT)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // create the notification channel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            // Creating a channel whose id already exists leaves its importance unchanged.
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
            notificationManager.createNotificationChannel(channel)
        }

        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(bundle.getString(EnumNotificationUtil.Fields.TITLE.string))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.img_logo)
                .setSound(alarmSound)
                .setContentText(bundle.getString(EnumNotificationUtil.Fields.BODY.string))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)

        // Adiciona a quantidade de demanda da push
        if (bundle.getString(EnumNotificationUtil.Fields.BADGE.string) != null) {
            builder.setNumber(bundle.getString(EnumNotificationUtil.Fields.BADGE.string)!!.toInt())
        }

        // Posting with the id of a notification still shown replaces that notification.
        notificationManager.notify(id, builder.build())
    }

    /**
     * Keys the sender must use for the title and description extras read in onReceive.
     */
    enum class Fields(val string: String) {
        EXTRA_TITLE("EXTRA_TITLE"),
        EXTRA_DESCRIPTION("EXTRA_DESCRIPTION")
    }
}
