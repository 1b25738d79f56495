/*
 * Schedules four alarm broadcasts for one event, each sending the event id, title and a
 * notificationType tag to NotificationReceiver. buildNotification moves one Calendar back and
 * forth between the alarms, so each date depends on the steps before it.
 */
package uk.ac.mitedor.meetthescientists.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.AlarmManagerCompat

import java.util.Calendar

import uk.ac.mitedor.meetthescientists.NotificationReceiver
import uk.ac.mitedor.meetthescientists.database.EventInfo

/**
 * Schedules the notification alarms for an event.
 * */
class NotificationBuilder(val ctx : Context) {

    /**
     * Example for an event on day D: 18:00 on D-8, then D-2, D-5 and finally D, all at 18:00. The
     * event's time of day is dropped, except for its milliseconds, which are not reset.
     */
    fun buildNotification(eventInfo : EventInfo){
        val date = Calendar.getInstance()
        date.timeInMillis = eventInfo.eventDate.time
        //first is eight days in advance
        //schedules at 6pm

        date.add(Calendar.DAY_OF_YEAR,-8)
        date.set(Calendar.HOUR_OF_DAY,18)
        date.set(Calendar.MINUTE,0)
        date.set(Calendar.SECOND,0)
        val intent = Intent(ctx,NotificationReceiver::class.java)
        intent.putExtra("eventId",eventInfo.eventId)
        intent.putExtra("eventTitle",eventInfo.eventTitle)
        intent.putExtra("notificationType","8days")
        // Request codes are eventId*10 plus a slot, so event 7 uses 71, 72, 74 and 73. Extras do
        // not count when PendingIntents are matched, so the code is what keeps the alarms apart.
        // With FLAG_UPDATE_CURRENT, a second call for the same event updates the extras and
        // replaces its alarms.
        val pendingIntent = PendingIntent.getBroadcast(ctx,eventInfo.eventId.toInt()*10+1,intent,PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC does not wake the device, but setAndAllowWhileIdle still lets the alarm fire in
        // Doze; a time already past fires at once.
        AlarmManagerCompat.setAndAllowWhileIdle(alarmManager,AlarmManager.RTC,date.timeInMillis,pendingIntent)
        //now the second notification (two days before)
        date.add(Calendar.DAY_OF_YEAR,6)
        val day = Intent(ctx,NotificationReceiver::class.java)
        day.putExtra("eventId",eventInfo.eventId)
        day.putExtra("eventTitle",eventInfo.eventTitle)
        day.putExtra("notificationType","2days")
        val dayPI = PendingIntent.getBroadcast(ctx,eventInfo.eventId.toInt()*10+2,day,PendingIntent.FLAG_UPDATE_CURRENT)
        AlarmManagerCompat.setAndAllowWhileIdle(alarmManager,AlarmManager.RTC,date.timeInMillis,dayPI)
        //now five days before, for the treasure hunt
        date.add(Calendar.DAY_OF_YEAR,-3)
        val treasure = Intent(ctx,NotificationReceiver::class.java)
        treasure.putExtra("eventId",eventInfo.eventId)
        treasure.putExtra("eventTitle",eventInfo.eventTitle)
        treasure.putExtra("notificationType","treasure")
        val treasurePI = PendingIntent.getBroadcast(ctx,eventInfo.eventId.toInt()*10+4,treasure,PendingIntent.FLAG_UPDATE_CURRENT)
        AlarmManagerCompat.setAndAllowWhileIdle(alarmManager,AlarmManager.RTC,date.timeInMillis,treasurePI)
        //last the feedback notif, on the day of the event at 6pm
        date.add(Calendar.DAY_OF_YEAR,5)
        val feedback = Intent(ctx,NotificationReceiver::class.java)
        feedback.putExtra("eventId",eventInfo.eventId)
        feedback.putExtra("eventTitle",eventInfo.eventTitle)
        feedback.putExtra("notificationType","feedback")
        val feedbackPI = PendingIntent.getBroadcast(ctx,eventInfo.eventId.toInt()*10+3,feedback,PendingIntent.FLAG_UPDATE_CURRENT)
        AlarmManagerCompat.setAndAllowWhileIdle(alarmManager,AlarmManager.RTC,date.timeInMillis,feedbackPI)
    }
}
