/*
 * Posts the prebuilt Notification carried in an alarm broadcast from Builder.scheduleAlarms.
 */
package uk.ac.mitedor.meetthescientists.notifications

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable

import androidx.core.app.NotificationManagerCompat

class NotificationReciever : BroadcastReceiver() {
    /**
     * Expects extras "notification" of type notification, and "id" of type Int.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val notificationManager = NotificationManagerCompat.from(context)
        // A missing notification extra yields null and this cast throws; a missing id falls back
        // to 1.
        val notification = intent.getParcelableExtra<Parcelable>("notification") as Notification
        notificationManager.notify(intent.getIntExtra("id",1),notification)
    }
}
