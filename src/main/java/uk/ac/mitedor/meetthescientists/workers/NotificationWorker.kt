/*
 * Runs as a WorkManager job that reads an event id (1 if absent) and a type (early if absent) from
 * its input, opens the event database and always reports success.
 */
package uk.ac.mitedor.meetthescientists.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import uk.ac.mitedor.meetthescientists.database.EventDatabase

class NotificationWorker(val ctx: Context, val params: WorkerParameters) : Worker(ctx, params) {

    override fun doWork(): Result {
        val eventId: Int = params.inputData.getInt("eventId", 1)
        val type = params.inputData.getString("type") ?: "early"

        val db = EventDatabase.getInstance(ctx)

        return Result.success()
    }

}
