/*
 * Turns each Firebase Cloud Messaging message into a notification that opens SplashActivity with
 * the message's fields as extras. onCreate reads the channel id and name, which onMessageReceived
 * needs, so it must run first. onMessageReceived merges the notification's title and body with the
 * data payload into a Bundle and sets the target view from the TipoPush value. It then builds a
 * PendingIntent and the notification and posts it through notify. The post happens at once, or,
 * when an image URL is present, after Picasso loads the picture on the main thread. The
 * companion's pendingTargets keeps those loads' callbacks alive until they finish.
 */
package br.com.dorlato.mobypharma

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.core.app.NotificationCompat

import br.com.dorlato.mobypharma.core.utils.EnumNotificationUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.view.activity.SplashActivity

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * Data-payload key whose value picks the screen the tap should open.
         */
        val TIPO_PUSH = "TipoPush"

        // Strong references to image targets until Picasso delivers a result.
        private val pendingTargets = mutableSetOf<Target>()
    }

    /**
     * Set in onCreate; as lateinit fields, reading them before onCreate has run throws.
     */
    private lateinit var CHANNEL_ID: String
    private lateinit var CHANNEL_NAME: String
    private lateinit var stringUtil: StringUtil


    override fun onCreate() {
        super.onCreate()

        stringUtil = StringUtil(application)

        CHANNEL_ID = stringUtil.getString(R.string.default_notification_channel_id)
        CHANNEL_NAME = stringUtil.getString(R.string.default_notification_channel_name)

    }
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)


        val bundle = Bundle()
        if (remoteMessage.getNotification() != null) {
            bundle.putString(EnumNotificationUtil.Fields.BODY.string, remoteMessage.getNotification()!!.getBody())
            bundle.putString(EnumNotificationUtil.Fields.TITLE.string, remoteMessage.getNotification()!!.getTitle())
        }

        val data = remoteMessage.getData()
        if (!data.isEmpty()) {

            // Data entries are added after the notification fields, so a data key equal to the
            // title or body key overwrites that field.
            for ((key, value) in remoteMessage.getData()) {
                bundle.putString(key, value)
            }

            val tipoPush = bundle.getString(TIPO_PUSH)

            if (tipoPush != null) {
                // Only "1" and "2" add routing; any other value leaves the bundle as the payload
                // built it.
                when (tipoPush) {
                    "1" -> {
                        //  Tipo Abrir o detalhe do pedido
                        bundle.putString(EnumNotificationUtil.Fields.VIEW.string, "OrderDetail")
                        // The order id goes under the literal key "EXTRA_ID". The body is replaced
                        // by the "message" value, which is null if the payload lacks it.
                        bundle.putString("EXTRA_ID", bundle.getString("PedidoId"))
                        bundle.putString(EnumNotificationUtil.Fields.BODY.string, bundle.getString("message"))
                    }
                    "2" -> {
                        bundle.putString(EnumNotificationUtil.Fields.VIEW.string, "Main")
                        bundle.putString(EnumNotificationUtil.Fields.EXTRA_ID.string, "2")
                    }
                }
            }
        }


        val intentApp = Intent()
        val activityName: String = SplashActivity::class.java.name
        intentApp.setClassName(applicationContext.packageName, activityName)
        intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intentApp.putExtras(bundle)

        // Request code 0 is shared by all pushes, so FLAG_CANCEL_CURRENT voids the previous push's
        // PendingIntent, in line with notify posting every push under one id.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intentApp, PendingIntent.FLAG_CANCEL_CURRENT)

        val notificationManager: NotificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        // create the notification channel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val attributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
            // If the channel already exists, this call leaves its importance as it is.
            notificationManager.createNotificationChannel(channel)
        }

        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val builder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
                .setContentTitle(bundle.getString(EnumNotificationUtil.Fields.TITLE.string))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.img_logo)
                .setSound(alarmSound)
                .setContentText(bundle.getString(EnumNotificationUtil.Fields.BODY.string))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)

        // Adiciona a quantidade de demanda da push
        if (bundle.getString(EnumNotificationUtil.Fields.BADGE.string) != null) {
            // toInt throws NumberFormatException if the badge value is not a whole number; e.g.
            // "3" gives 3.
            builder.setNumber(bundle.getString(EnumNotificationUtil.Fields.BADGE.string)!!.toInt())
        }

        // With an image, the notification is posted later from a Picasso callback, after
        // onMessageReceived has returned; without one it is posted at once.
        if (bundle.getString(EnumNotificationUtil.Fields.IMAGE.string) != null) {

            // Picasso holds Target weakly; this object is kept in pendingTargets until a
            // callback runs.
            val target: Target = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    pendingTargets.remove(this)
                    // The picture shows when the notification is expanded, with the body as its
                    // summary text.
                    val s = NotificationCompat.BigPictureStyle()
                    s.setSummaryText(bundle.getString(EnumNotificationUtil.Fields.BODY.string))
                    s.bigPicture(bitmap)
                    builder.setStyle(s)
                    notify(notificationManager, builder)

                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                // On a failed load the notification is still posted, with text only.
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    pendingTargets.remove(this)
                    builder.setContentText(bundle.getString(EnumNotificationUtil.Fields.BODY.string))
                    notify(notificationManager, builder)

                }
            }
            // Picasso's into() must be called on the main thread, while this method runs on a
            // background thread, so the load is posted to the main looper.
            val mainHandler = Handler(Looper.getMainLooper())

            val myRunnable = Runnable {
                // The target joins pendingTargets on the main thread, the same thread on which its
                // callbacks remove it.
                pendingTargets.add(target)
                Picasso.get().load(bundle.getString(EnumNotificationUtil.Fields.IMAGE.string))
                .placeholder(R.drawable.img_logo)
                .into(target)
            }

            mainHandler.post(myRunnable)

        } else {
            builder.setContentText(bundle.getString(EnumNotificationUtil.Fields.BODY.string))
            notify(notificationManager, builder)
        }
    }

    private fun notify(notificationManager: NotificationManager,
                       builder: NotificationCompat.Builder) {
        // One fixed id for every push, so each new notification replaces the one still shown.
        val id = 101

        notificationManager.notify(id, builder.build())

    }
}
