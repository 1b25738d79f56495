/*
 * Checks reminder notifications under Robolectric's alarm and notification shadows. One test
 * builds alarms straight from an event twenty days ahead. The other stores the event and lets
 * Builder schedule from the database. Both fire the alarms as broadcasts to the receiver and
 * inspect the posted notifications and the intents their taps would launch.
 */
package uk.ac.mitedor.meetthescientists

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import uk.ac.mitedor.meetthescientists.notifications.Builder
import uk.ac.mitedor.meetthescientists.notifications.NotificationReciever
import uk.ac.mitedor.meetthescientists.util.NotificationBuilder

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    private val alarms = shadowOf(app().getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications = shadowOf(app().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** An event at 10:00, twenty days from now. */
    private val eventDay = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, 20)
        set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
    /**
     * The event's own date is replaced, so the alarm times are fixed relative to eventDay.
     */
    private val event = event("12", 0).copy(eventDate = eventDay.time)

    /**
     * Returns the trigger time that many days before the event, at that hour; at(8, 18) is twelve
     * days from now at 18:00.
     */
    private fun at(daysBefore: Int, hour: Int) = (eventDay.clone() as Calendar).apply {
        add(Calendar.DAY_OF_YEAR, -daysBefore); set(Calendar.HOUR_OF_DAY, hour)
    }.timeInMillis

    private fun fire(alarm: ScheduledAlarm) {
        alarms.fireAlarm(alarm)
        // An always-true condition idles the main looper once, so the fired broadcast is handled
        // before the checks.
        waitFor { true }
    }

    @Test
    fun remindersFireAtSixBeforeAndOnTheEventDay() {
        NotificationBuilder(app()).buildNotification(event)

        // Sorting by trigger time pairs each alarm with its expected time and its
        // "notificationType" extra.
        val scheduled = alarms.scheduledAlarms.sortedBy { it.triggerAtMs }
        assertEquals(listOf(at(8, 18), at(5, 18), at(2, 18), at(0, 18)), scheduled.map { it.triggerAtMs })
        assertEquals(listOf("8days", "treasure", "2days", "feedback"),
            scheduled.map { shadowOf(it.operation).savedIntent.getStringExtra("notificationType") })

        scheduled.forEach { fire(it) }
        val posted = notifications.activeNotifications.associate { it.id to it.notification }
        // In this path each notification type posts under its own id, so all four stay active
        // together.
        assertEquals(setOf(128, 121, 122, 123), posted.keys)
        posted.values.forEach { assertEquals(NotificationReceiver.CHANNEL_ID, it.channelId) }
        assertEquals("A new treasure map is now available!", posted[121]!!.extras.getString("android.text"))
        assertEquals("Please rate today’s event.", posted[123]!!.extras.getString("android.text"))

        // Tapping the "8days" reminder opens the event hub for event 12.
        val tap = shadowOf(posted[128]!!.contentIntent).savedIntent
        assertEquals(EventActivity::class.java.name, tap.component!!.className)
        assertEquals("12", tap.getStringExtra("eventId"))

        // A reminder for another event opens that event.
        NotificationReceiver().onReceive(app(), Intent().putExtra("eventId", "13").putExtra("notificationType", "8days"))
        assertEquals("13", shadowOf(notifications.getNotification(138).contentIntent).savedIntent.getStringExtra("eventId"))
    }

    @Test
    fun scheduledNotificationsOpenTheEventScreens() {
        val db = freshDatabase()
        db.store(event)
        Builder(app()).scheduleAlarms()
        // Scheduling may finish after scheduleAlarms returns, so the test waits until all three
        // alarms exist.
        waitFor { alarms.scheduledAlarms.size == 3 }

        val scheduled = alarms.scheduledAlarms.sortedBy { it.triggerAtMs }
        assertEquals(listOf(at(8, 12), at(1, 12), at(0, 18)), scheduled.map { it.triggerAtMs })
        val screens = listOf(ExperimentListActivity::class.java, EventActivity::class.java, FeedbackActivity::class.java)
        scheduled.zip(screens).forEach { (alarm, screen) ->
            assertEquals(NotificationReciever::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
            fire(alarm)
            // All three alarms post under the same id 12, so each replaces the previous
            // notification.
            val posted = notifications.getNotification(12)
            val stack = shadowOf(posted.contentIntent).savedIntents.map { it.component!!.className }
            // distinct() folds the back stack when the target is the hub itself, so the second
            // alarm expects only MainActivity then EventActivity.
            val expected = listOf(MainActivity::class.java, EventActivity::class.java, screen).distinct().map { it.name }
            assertEquals(expected, stack)
            // A cleared task would drop the home and event screens that Back returns through.
            assertEquals(0, shadowOf(posted.contentIntent).savedIntents.last().flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
            assertEquals("12", shadowOf(posted.contentIntent).savedIntents.last().getStringExtra("eventId"))
        }
    }
}
