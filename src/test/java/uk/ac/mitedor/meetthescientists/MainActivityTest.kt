/*
 * Opens the home screen against a fresh database. It checks which events fill the three bubbles,
 * and that the daily update job is queued once with its id kept in shared preferences.
 */
package uk.ac.mitedor.meetthescientists

import android.widget.TextView
import androidx.work.WorkManager
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.ac.mitedor.meetthescientists.workers.UpdateWorker

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun homeScreenShowsTheThreeEarliestEvents() {
        val db = freshDatabase()
        db.store(event("4", 60))
        db.store(event("3", 30))
        db.store(event("1", 1))
        db.store(event("2", 5), checkedIn = true)

        val activity = open<MainActivity>()
        val bubbles = listOf(R.id.session1Btn, R.id.session2Btn, R.id.session3Btn)
            .map { activity.findViewById<TextView>(it) }
        waitFor { bubbles[2].tag != null && bubbles[1].isSelected }

        assertEquals(listOf("Event 1", "Event 2", "Event 3"), bubbles.map { it.text.toString() })
        // Each bubble's tag holds its event id.
        assertEquals(listOf("1", "2", "3"), bubbles.map { it.tag })
        assertEquals(listOf(true, true, false), bubbles.map { it.isEnabled })
        assertEquals(listOf(false, true, false), bubbles.map { it.isSelected })
        // The font is copied from the raw resource into filesDir, possibly after a delay; a length
        // equal to the resource's available() bytes stands for a full copy.
        waitFor { File(activity.filesDir, "Vanilla.ttf").length() == activity.resources.openRawResource(R.raw.vanilla).use { it.available().toLong() } }
    }

    @Test
    fun dailyUpdateIsEnqueuedOnceAndItsIdKept() {
        freshDatabase()
        open<MainActivity>()
        // Opening twice must still leave a single job with that tag.
        open<MainActivity>()

        val work = WorkManager.getInstance(app()).getWorkInfosByTag(UpdateWorker::class.java.name).get().single()
        assertEquals(work.id.toString(), app().getSharedPreferences("work", 0).getString("workID", null))
        assertEquals(TimeUnit.DAYS.toMillis(1), work.periodicityInfo!!.repeatIntervalMillis)
    }
}
