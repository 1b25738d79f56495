package uk.ac.mitedor.meetthescientists

import android.app.AlarmManager
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.testing.TestWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import java.io.File
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf
import university.UniversityServer
import uk.ac.mitedor.meetthescientists.workers.FeedbackUploader
import uk.ac.mitedor.meetthescientists.workers.ImageDownloadWorker
import uk.ac.mitedor.meetthescientists.workers.UpdateWorker

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class WorkersTest {

    private val db = freshDatabase()
    /**
     * Nullable so a test can close the server early and set it to null, which makes the teardown
     * skip a second close.
     */
    private var server: UniversityServer? = UniversityServer()

    @After
    fun stopServer() {
        server?.close()
    }

    /** Runs a worker once, as WorkManager would, off the main thread. */
    private inline fun <reified W : Worker> run(input: Data = Data.EMPTY): Result =
        io { TestWorkerBuilder.from(app(), W::class.java, Executors.newSingleThreadExecutor()).setInputData(input).build().doWork() }

    /** The device's part: the work's constraints (and period) are met, so WorkManager runs it. */
    private fun meetConstraints(id: UUID, periodic: Boolean = false) = io {
        // WorkManager's test driver holds periodic work until its period delay is also marked met,
        // so setting constraints alone would not run it.
        WorkManagerTestInitHelper.getTestDriver(app())!!.run { setAllConstraintsMet(id); if (periodic) setPeriodDelayMet(id) }
    }

    @Test
    fun eventSyncReplacesAnUnknownSetAndStoresEventsWithExtrasAndReminders() {
        // Seeds a checked-in event with an id the server's set lacks, so the sync must drop it
        // along with its extras.
        db.store(event("99", 3), checkedIn = true)

        meetConstraints(UpdateWorker.createOrCheckRequest(app()), periodic = true)

        val events = io { db.eventInfo().getAllEventsDirect() }
        assertEquals(listOf("1", "2", "3", "4"), events.map { it.eventId }.sorted())
        events.forEach {
            val midnight = Calendar.getInstance().apply {
                // Truncates the event time to local midnight, e.g. an event at 14:30 on some day
                // should give enabledDate 00:00:00.000 that same day.
                time = it.eventDate; set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }
            assertEquals(midnight.time, io { db.eventExtras().getExtrasDirect(it.eventId) }.enabledDate)
        }
        assertEquals(null, io { db.eventExtras().getExtrasDirect("99") })

        val alarms = shadowOf(app().getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Four events at four alarms each plus three each is 16 + 12 = 28 alarms; scheduling can
        // finish after the work, so this polls.
        waitFor { alarms.scheduledAlarms.size == 4 * 4 + 4 * 3 }
        val reminders = alarms.scheduledAlarms.map { shadowOf(it.operation).savedIntent }
            .filter { it.component!!.className == NotificationReceiver::class.java.name }
        // Of the 28, the 16 aimed at NotificationReceiver are the reminders, four per event.
        assertEquals(16, reminders.size)
    }

    @Test
    fun eventSyncKeepsProgressOfAKnownSetAndRetriesWhenTheServerIsDown() {
        assertEquals(Result.success(), run<UpdateWorker>())
        io { db.eventExtras().setCheckedIn("2") }
        // A second sync of the same set must keep the check-in on event "2" and not duplicate
        // events.
        assertEquals(Result.success(), run<UpdateWorker>())
        assertTrue(io { db.eventExtras().getExtrasDirect("2").checkedIn })
        assertEquals(4, io { db.eventInfo().getAllEventsDirect() }.size)

        server!!.close()
        server = null
        assertEquals(Result.retry(), run<UpdateWorker>())
    }

    @Test
    fun homeScreenDownloadsTheEventsImagesIntoFiles() {
        db.store(event("1", 3, """<img src="/img/volcano.png"><img src="/img/dna.png">"""))
        val kept = File(app().filesDir, "img/dna.png").apply { parentFile!!.mkdirs(); writeText("kept") }

        open<MainActivity>()
        fun work() = WorkManager.getInstance(app()).getWorkInfosByTag(ImageDownloadWorker::class.java.name).get()
        // Opening MainActivity enqueues the download under a tag of the worker's class name,
        // asynchronously.
        waitFor { work().isNotEmpty() }
        meetConstraints(work().single().id)

        assertEquals(WorkInfo.State.SUCCEEDED, work().single().state)
        assertTrue(File(app().filesDir, "img/volcano.png").readBytes().contentEquals(
            File(UniversityServer.DATA.toFile(), "img/volcano.png").readBytes()))
        assertEquals("kept", kept.readText())
    }

    @Test
    fun imageDownloadRetriesAMissingImageAndLeavesNoPartialFile() {
        val input = Data.Builder().putStringArray("images", arrayOf("/img/rocket.png", "/img/missing.png")).build()
        // rocket.png exists on the server and missing.png does not, so one failure makes the whole
        // run retry while the good file stays.
        assertEquals(Result.retry(), run<ImageDownloadWorker>(input))
        assertTrue(File(app().filesDir, "img/rocket.png").exists())
        assertFalse(File(app().filesDir, "img/missing.png").exists())
    }

    @Test
    fun feedbackUploadPostsTheAnswersAndRetriesWhenRefused() {
        val input = Data.Builder().putString("eventId", "2").putString("enjoy", "Yes").putString("comeAgain", "Maybe").build()
        assertEquals(Result.success(), run<FeedbackUploader>(input))
        assertEquals(listOf(mapOf("eventId" to "2", "enjoyed" to "Yes", "comeAgain" to "Maybe")), server!!.feedback)

        // Without eventId and comeAgain the server answers 400, the worker retries, and nothing
        // new is recorded.
        assertEquals(Result.retry(), run<FeedbackUploader>(Data.Builder().putString("enjoy", "No").build()))
        assertEquals(1, server!!.feedback.size)
    }
}
