/*
 * Fills in the feedback form for an event that started yesterday. It checks that submitting needs
 * one answer in each of the two rows, then reads back the WorkManager job the submit queues and
 * the feedbackGiven flag it sets.
 */
package uk.ac.mitedor.meetthescientists

import android.view.View
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.ac.mitedor.meetthescientists.workers.FeedbackUploader

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @Test
    fun feedbackNeedsBothAnswersThenQueuesTheUploadAndCloses() {
        val db = freshDatabase()
        db.store(event("20", -1), enabledInDays = -1)
        val form = open<FeedbackActivity>("20")
        val submit = form.findViewById<View>(R.id.feedbackSubmitButton)
        fun tap(id: Int) = form.findViewById<View>(id).performClick()

        // Within a row, a later tap replaces the earlier one, so only happy and neutral stay
        // selected; one answered row alone leaves submit disabled.
        tap(R.id.enjoySad)
        tap(R.id.enjoyHappy)
        assertFalse(submit.isEnabled)
        tap(R.id.comingSad)
        tap(R.id.comingNeutral)
        assertTrue(submit.isEnabled)
        assertEquals(listOf(true, false, false, false, true, false),
            listOf(R.id.enjoyHappy, R.id.enjoyStraight, R.id.enjoySad, R.id.comingHappy, R.id.comingNeutral, R.id.comingSad)
                .map { form.findViewById<View>(it).isSelected })

        submit.performClick()
        assertTrue(form.isFinishing)
        val work = WorkManager.getInstance(app()).getWorkInfosByTag(FeedbackUploader::class.java.name).get().single()
        // The work's input data is read from WorkManager's stored work spec, looked up by the
        // job's id.
        val input = WorkManagerImpl.getInstance(app()).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!.input
        // Happy maps to "Yes" and neutral to "Maybe".
        assertEquals(listOf("20", "Yes", "Maybe"), listOf("eventId", "enjoy", "comeAgain").map { input.getString(it) })
        waitFor { io { db.eventExtras().getExtrasDirect("20").feedbackGiven } }
    }
}
