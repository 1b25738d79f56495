/*
 * Downloads a JSON event list over HTTPS, parses it with Gson and stores the events in
 * EventDatabase. If the download's first event id is not already stored, all stored events and
 * extras are cleared before the new ones are written. An event that has no extras row yet gets one
 * holding its date cut to midnight, and a notification is built for it. Alarms are scheduled once
 * every event is stored. The companion enqueues this worker as a daily job and keeps its id in the
 * "work" shared preferences, so it is enqueued only once.
 */
package uk.ac.mitedor.meetthescientists.workers

import android.content.Context
import android.util.Log

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.gson.Gson

import java.io.InputStreamReader
import java.net.URL
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.net.ssl.HttpsURLConnection

import uk.ac.mitedor.meetthescientists.data.Events
import uk.ac.mitedor.meetthescientists.database.EventDatabase
import uk.ac.mitedor.meetthescientists.database.EventExtras
import uk.ac.mitedor.meetthescientists.database.EventInfo
import uk.ac.mitedor.meetthescientists.notifications.Builder
import uk.ac.mitedor.meetthescientists.util.NotificationBuilder

class UpdateWorker(private val ctx: Context, private val params: WorkerParameters) : Worker(ctx, params) {
    override fun doWork(): Result {
        try {
            // download event data
            with(URL("https://www.university.example/app-data/scientists-app/scientists.json").openConnection() as HttpsURLConnection) {
                connect()
                // `use` closes the reader and stream even if Gson throws while mapping the JSON
                // into Events.
                val events = InputStreamReader(inputStream, Charsets.UTF_8).use { reader ->
                    Gson().fromJson(reader, Events::class.java)
                }

                val db = EventDatabase.getInstance(ctx)
                // a new event set (unknown first event) replaces all stored events
                val firstEventId = events.events.getOrNull(0)?.eventId
                // With no first event, or no id on it, the stored events are kept and the download
                // is merged into them.
                if (firstEventId != null) {
                    val existingEvent =
                        db.eventInfo().getAllEventsDirect().find { it.eventId == firstEventId }
                    if (existingEvent == null) {
                        db.eventExtras().deleteAllExtras()
                        db.eventInfo().deleteAllEvents()
                    }
                }

                val notificationBuilder = NotificationBuilder(ctx)
                // Null entries and events with no id are skipped, so the `!!` below cannot fail.
                for (event in events.events.filterNotNull().filter { it.eventId != null }) {
                    Log.d("WORKER", "Event; $event")
                    db.eventInfo().addEvent(event)

                    // A missing extras row marks an event as new here, so extras and a
                    // notification are made once per id; known events are re-added without a new
                    // notification.
                    if (db.eventExtras().getExtrasDirect(event.eventId!!) == null) {
                        // Cuts the event time to local midnight, e.g. 14:35:20.123 becomes
                        // 00:00:00.000 on the same day in the default time zone.
                        val cal = Calendar.getInstance()
                        cal.timeInMillis = event.eventDate.time
                        cal.set(Calendar.MILLISECOND, 0)
                        cal.set(Calendar.SECOND, 0)
                        cal.set(Calendar.MINUTE, 0)
                        cal.set(Calendar.HOUR_OF_DAY, 0)

                        db.eventExtras()
                            .addEvent(EventExtras(event.eventId!!, cal.time))
                        notificationBuilder.buildNotification(event)
                    }
                }
                // Runs only after every event has been written.
                Builder(ctx).scheduleAlarms()
                return Result.success()
            }
        }catch (e: Exception) {
            e.printStackTrace()
            // Network, parse and database errors all ask WorkManager to retry later; writes
            // already made are kept.
            return Result.retry()
        }
    }

    companion object {
        fun createOrCheckRequest(ctx: Context): UUID {
            Log.d("WORK", "Checking for existing work")
            // Daily run, allowed only on an unmetered network.
            val work = PeriodicWorkRequest.Builder(
                UpdateWorker::class.java, 1, TimeUnit.DAYS
            ).setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED).build()
            ).build()
            val existingId = ctx.getSharedPreferences("work", Context.MODE_PRIVATE).getString("workID", "") ?: ""
            if (existingId.isNotEmpty()) {
                Log.d("WORK", "Work already enqueued")
                // The stored id is returned without asking WorkManager, and the request built
                // above is dropped.
                return UUID.fromString(existingId)
            } else {
                // `apply` saves the id asynchronously, before the work is enqueued.
                ctx.getSharedPreferences("work", Context.MODE_PRIVATE)
                    .edit().putString("workID", work.id.toString()).apply()
                WorkManager.getInstance().enqueue(work)
                return work.id
            }
        }
    }
}
