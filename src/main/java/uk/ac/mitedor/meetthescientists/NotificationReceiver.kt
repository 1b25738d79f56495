/*
 * Builds and posts an event reminder notification whenever this receiver gets a broadcast. The
 * broadcast's extras give the event id, the title and a notificationType key. The type chooses
 * both the message text and a notification id derived from the event id. The channel is registered
 * first on API 26 and later, and tapping the notification opens EventActivity for that event.
 */
package uk.ac.mitedor.meetthescientists

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

class NotificationReceiver : BroadcastReceiver() {
    //Notifications in app.
    override fun onReceive(context: Context, intent: Intent) {

        // Missing extras fall back to empty strings, and eventId is later parsed with toInt for
        // both the request code and the notification id.
        val eventId: String = intent.extras?.getString("eventId", "")?:""
        val eventTitle = intent.extras?.getString("eventTitle")?:""

        createNotificationChannel(context)

        val intentMain = Intent(context, EventActivity::class.java)
        // Set the Intent flags
        intentMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intentMain.putExtra("eventId", eventId)
        // The request code is the numeric event id, so each event gets its own PendingIntent
        // rather than sharing one with other events.
        val pendingIntent = PendingIntent.getActivity(context, eventId.toInt(), intentMain, 0 )

        val message = when (intent.extras?.getString("notificationType")) {
            "8days" -> "The next “Meet the Scientists” event will take place a week on Saturday at the World Museum Liverpool – we can’t wait to see you there!"
            "2days" -> "The next “Meet the Scientists” event will take place this Saturday at the World Museum Liverpool – we can’t wait to see you there!"
            "treasure" -> "A new treasure map is now available!"
            "feedback" -> "Please rate today’s event."
            else -> "The event \"$eventTitle\" is coming in soon!"
        }

        // The id packs the event id with a type digit. For event 12, "2days" gives 12*10+2 = 122
        // and "8days" gives 128, so each reminder kind for an event is posted separately. A repeat
        // of the same kind replaces the earlier one.
        val notificationId = when (intent.extras?.getString("notificationType")) {
            "8days" -> eventId.toInt() * 10 + 8
            "2days" -> eventId.toInt() * 10 + 2
            "treasure" -> eventId.toInt() * 10 + 1
            "feedback" -> eventId.toInt() * 10 + 3
            else -> eventId.toInt() * 10 + 0
        }

        // Every type shares the "Upcoming event" title; only the body text differs.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher_foreground)
            .setContentTitle("Upcoming event")
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        with(NotificationManagerCompat.from(context)) {
            notify(notificationId, builder.build())
        }

    }

    private fun createNotificationChannel(ctx: Context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val name = "Meet The Scientists Reminders"
            val descriptionText = "Notifications about upcoming events"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
                description = descriptionText
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Running this on every broadcast does not multiply channels, because creating a
            // channel whose ID already exists leaves a single channel.
            notificationManager.createNotificationChannel(channel)
        }
    }

    companion object {
        const val CHANNEL_ID = "MTSN"
    }
}
