/*
 * Schedules three reminder notifications for every stored event and builds what each one shows.
 * scheduleAlarms reads all events on a coroutine and asks the private build methods for a finished
 * Notification per event. It then hands each one to NotificationReciever inside a broadcast
 * PendingIntent set on AlarmManager. Each build method first registers the channels, then points
 * the tap action at a back stack from buildInitialStack. One Calendar is moved between the three
 * alarms, so the order of the date steps matters.
 */
package uk.ac.mitedor.meetthescientists.notifications

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import java.util.Calendar

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import uk.ac.mitedor.meetthescientists.EventActivity
import uk.ac.mitedor.meetthescientists.ExperimentListActivity
import uk.ac.mitedor.meetthescientists.FeedbackActivity
import uk.ac.mitedor.meetthescientists.MainActivity
import uk.ac.mitedor.meetthescientists.R
import uk.ac.mitedor.meetthescientists.database.EventDatabase
import uk.ac.mitedor.meetthescientists.database.EventInfo

class Builder(val ctx:Context) {
    fun scheduleAlarms(){
        // The database read and all scheduling run on a GlobalScope coroutine, which belongs to no
        // lifecycle, so the work is not cancelled when the caller goes away.
        GlobalScope.launch{
            val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val allEvents = EventDatabase.getInstance(ctx).eventInfo().getAllEventsDirect()

            // An empty table schedules nothing; calling again reschedules the same three alarms
            // per event, because the request codes depend only on eventId.
            allEvents.forEach {currentEvent ->
                //Experiment Notifications
                val notif = buildExperimentNotification(currentEvent)
                val notifIntent = Intent(ctx,NotificationReciever::class.java)
                notifIntent.putExtra("notification",notif)
                // All three notifications for an event are posted under this same id, so one that
                // fires later replaces an earlier one still shown. eventId must parse as an Int,
                // or toInt throws and ends the whole loop.
                notifIntent.putExtra("id",currentEvent.eventId.toInt())
                // Example: an event at 10:30 on day D gives 12:00 on D-8 here, 12:00 on D-1 after
                // the +7 step, and 18:00 on D after the last step; Calendar.add carries across
                // month and year ends.
                val datePick = Calendar.getInstance()
                datePick.timeInMillis = currentEvent.eventDate.time
                datePick.set(Calendar.MILLISECOND,0)
                datePick.set(Calendar.SECOND,0)
                datePick.set(Calendar.MINUTE,0)
                datePick.set(Calendar.HOUR_OF_DAY,12)
                datePick.add(Calendar.DAY_OF_MONTH,-8)
                // Extras do not count when PendingIntents are matched, and all three alarms target
                // the same receiver, so only the +10000/+20000/+30000 request codes keep them
                // apart. This holds only while event ids stay below 10000.
                val experimentNotificationIntent = PendingIntent.getBroadcast(
                    ctx,
                    currentEvent.eventId.toInt()+10000,
                    notifIntent,PendingIntent.FLAG_CANCEL_CURRENT)

                alarmManager.cancel(experimentNotificationIntent)
                // A trigger time already past fires at once, so an event under eight days away
                // gets this notification immediately.
                alarmManager.set(AlarmManager.RTC_WAKEUP,datePick.timeInMillis,experimentNotificationIntent)

                //Event Notifications
                val eventNotificationIntent = Intent(ctx,NotificationReciever::class.java)
                eventNotificationIntent.putExtra("notification",buildEventNotification(currentEvent))
                eventNotificationIntent.putExtra("id",currentEvent.eventId.toInt())
                //One week after the experiment notification, the day before the event
                datePick.add(Calendar.DAY_OF_MONTH,7)
                val eventNotification = PendingIntent.getBroadcast(
                    ctx,
                    currentEvent.eventId.toInt()+20000,
                    eventNotificationIntent,PendingIntent.FLAG_CANCEL_CURRENT)

                alarmManager.cancel(eventNotification)
                alarmManager.set(AlarmManager.RTC_WAKEUP,datePick.timeInMillis,eventNotification)

                //Feedback Notifications
                val feedbackNotificationIntent = Intent(ctx,NotificationReciever::class.java)
                feedbackNotificationIntent.putExtra("notification",buildFeedbackNotification(currentEvent))
                feedbackNotificationIntent.putExtra("id",currentEvent.eventId.toInt())
                //On the day of the event, at 18:00
                datePick.add(Calendar.DAY_OF_MONTH,1)
                datePick.set(Calendar.HOUR_OF_DAY,18)
                val feedbackNotification = PendingIntent.getBroadcast(
                    ctx,
                    currentEvent.eventId.toInt()+30000,
                    feedbackNotificationIntent,PendingIntent.FLAG_CANCEL_CURRENT)

                alarmManager.cancel(feedbackNotification)
                alarmManager.set(AlarmManager.RTC_WAKEUP,datePick.timeInMillis,feedbackNotification)
            }
        }
    }

    /**
     * Builds a notification about an experiment becoming available.
     */
    private fun buildExperimentNotification(event : EventInfo):Notification{
        // Each builder registers the channels first because on API 26+ a notification needs its
        // channel to exist; creating a channel again with an existing id adds no second channel.
        createNotificationChannel()
        val builder = NotificationCompat.Builder(ctx,Channels.EXPERIMENTS.id)
        builder.setSmallIcon(R.mipmap.ic_launcher_foreground)
        builder.setContentTitle("Experiment Unlocked!")
        builder.setContentText("A new experiment has been unlocked in Meet The Scientists! Check it out now!")
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setAutoCancel(true)
        // Tapping opens the stack MainActivity, EventActivity, with ExperimentListActivity on top
        // as the visible screen.
        val notificationIntent = buildInitialStack(event.eventId)
        val intent = Intent(ctx, ExperimentListActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("eventId",event.eventId)
        notificationIntent.addNextIntent(intent)

        builder.setContentIntent(notificationIntent.getPendingIntent((event.eventId).toInt(),PendingIntent.FLAG_UPDATE_CURRENT))
        return builder.build()
    }

    private fun buildEventNotification(event : EventInfo):Notification{
        createNotificationChannel()
        val builder = NotificationCompat.Builder(ctx,Channels.EVENTS.id)
        builder.setSmallIcon(R.mipmap.ic_launcher_foreground)
        builder.setContentTitle("Event Soon!")
        builder.setContentText("The next Meet The Scientists is happening on Saturday!")
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setAutoCancel(true)
        // No activity is added on top, so a tap lands on EventActivity for the event with
        // MainActivity behind it.
        val notificationIntent = buildInitialStack(event.eventId)
        // Across the three builders the content intents use request codes eventId, eventId+10000
        // and eventId+20000, one per notification kind.
        val newId = event.eventId.toInt() + 10000
        builder.setContentIntent(notificationIntent.getPendingIntent(newId,PendingIntent.FLAG_UPDATE_CURRENT))
        return builder.build()
    }

    /**
     * Works like the experiment builder, but on the FEEDBACK channel and with FeedbackActivity on
     * top of the stack.
     */
    private fun buildFeedbackNotification(event : EventInfo):Notification{
        createNotificationChannel()
        val builder = NotificationCompat.Builder(ctx,Channels.FEEDBACK.id)
        builder.setSmallIcon(R.mipmap.ic_launcher_foreground)
        builder.setContentTitle("Tell us what you think.")
        builder.setContentText("Tell us what you thought about the recent Meet The Scientists Event!")
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setAutoCancel(true)
        val notificationIntent = buildInitialStack(event.eventId)
        val intent = Intent(ctx, FeedbackActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("eventId",event.eventId)

        notificationIntent.addNextIntent(intent)
        val newId = event.eventId.toInt() + 20000
        builder.setContentIntent(notificationIntent.getPendingIntent(newId,PendingIntent.FLAG_UPDATE_CURRENT))
        return builder.build()
    }

    /**
     * Builds the back stack MainActivity -> EventActivity for the given event.
     */
    private fun buildInitialStack(eventId:String):TaskStackBuilder{
        val notificationIntent =  TaskStackBuilder.create(ctx)
        //Adds MainActivity as the initial home screen
        notificationIntent.addParentStack(MainActivity::class.java)
        notificationIntent.addNextIntent(Intent(ctx,MainActivity::class.java))
        // The returned builder stays open, so callers may append one more intent, which becomes
        // the activity shown on tap.
        val intent = Intent(ctx, EventActivity::class.java)
        intent.putExtra("eventId",eventId)
        notificationIntent.addNextIntent(intent)
        return notificationIntent
    }

    private fun createNotificationChannel(){
        // Channels exist only from API 26; on older versions the channel id given to
        // NotificationCompat.Builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Channels.values().forEach {
                val name = it.channelName
                val description = it.channelDescription
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel = NotificationChannel(it.id, name, importance)
                channel.description = description
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                val notificationManager =
                    ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Each id is the key the system stores a channel under and the one the builders pass in;
     * changing an id creates a new channel and leaves the old one in place.
     */
    enum class Channels(val channelName:String,val channelDescription:String,val id:String){
        EXPERIMENTS("Experiments","Notifications about unlocked experiments","mts_experiments"),
        EVENTS("Events","Notifcations about upcoming events","mts_events"),
        FEEDBACK("Feedback","Request for feedback about events","mts_Feedback")
    }
}
