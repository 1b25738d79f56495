/*
 * Exercises the Room DAOs under Robolectric. The first test watches LiveData queries while it
 * stores, replaces, flags and deletes rows. The second hand-writes a version-2 database file and
 * checks that opening it migrates the rows. Writes go through io() because Room rejects queries on
 * the main thread, and waitFor() pumps the main looper so the observers receive each change.
 */
package uk.ac.mitedor.meetthescientists

import android.database.sqlite.SQLiteDatabase
import uk.ac.mitedor.meetthescientists.database.EventExtras
import uk.ac.mitedor.meetthescientists.database.EventInfo
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    @Test
    fun daosStoreReplaceAndSetFlagsWhileLiveDataFollows() {
        val db = freshDatabase()
        var events: List<EventInfo>? = null
        var extras: EventExtras? = null
        // observeForever needs no lifecycle owner; the observers only copy each emission into
        // these locals, which waitFor polls.
        db.eventInfo().getAllEvents().observeForever { events = it }
        db.eventExtras().getExtras("1").observeForever { extras = it }

        db.store(event("1", 3))
        db.store(event("2", 4))
        waitFor { events?.size == 2 && extras != null }
        // Storing a changed row under an existing id replaces it, so the title changes while the
        // count below stays at 2.
        io { db.eventInfo().addEvent(event("1", 3).copy(eventTitle = "Renamed")) }
        waitFor { events?.find { it.eventId == "1" }?.eventTitle == "Renamed" }
        assertEquals(2, events!!.size)

        io {
            db.eventExtras().setCheckedIn("1")
            db.eventExtras().completeFirstExperiment("1")
            db.eventExtras().completeSecondExperiment("1")
            db.eventExtras().setFeedbackGiven("1")
        }
        waitFor { extras!!.feedbackGiven }
        assertEquals(listOf(true, true, true, true),
            extras!!.run { listOf(checkedIn, experiment1Completed, experiment2Completed, feedbackGiven) })
        // The flag setters touch only the id they are given, so event 2 keeps its default false.
        assertEquals(false, io { db.eventExtras().getExtrasDirect("2").checkedIn })

        io {
            db.eventExtras().deleteAllExtras()
            db.eventInfo().deleteAllEvents()
        }
        waitFor { events!!.isEmpty() }
        // After the delete, the direct query finds no row and returns null.
        assertEquals(null, io { db.eventExtras().getExtrasDirect("2") })
    }

    @Test
    fun versionTwoFileUpgradesKeepingItsRows() {
        val file = app().getDatabasePath("events.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE EventExtras (eventID TEXT NOT NULL, enabledDate INTEGER NOT NULL, checkedIn INTEGER NOT NULL, experiment1Completed INTEGER NOT NULL, experiment2Completed INTEGER NOT NULL, feedbackGiven INTEGER NOT NULL, PRIMARY KEY(eventID))")
            it.execSQL("CREATE TABLE EventInfo (eventId TEXT NOT NULL, eventTitle TEXT NOT NULL, eventDate INTEGER NOT NULL, eventDetails TEXT NOT NULL, funFact1 TEXT NOT NULL, funFact2 TEXT NOT NULL, funFact3 TEXT NOT NULL, treasureMapUrl TEXT NOT NULL, experiment1Title TEXT NOT NULL, experiment2Title TEXT NOT NULL, experiment1 TEXT NOT NULL, experiment2 TEXT NOT NULL, PRIMARY KEY(eventId))")
            it.execSQL("INSERT INTO EventInfo VALUES ('7', 'Old event', 1000, 'd', 'f1', 'f2', 'f3', 'm', 't1', 't2', 'e1', 'e2')")
            it.execSQL("INSERT INTO EventExtras VALUES ('7', 2000, 1, 0, 0, 0)")
            // Stamping version 2 makes the next EventDatabase open run Room's upgrade path from
            // version 2 on this file.
            it.version = 2
        }

        // Clearing the singleton makes EventDatabase open again, now finding the hand-made file.
        val db = freshDatabase()
        val stored = io { db.eventInfo().getAllEventsDirect() }.single()
        // The old experiment texts survive the upgrade, while the four WhatYouDo/WhatHappened
        // columns come back as empty strings.
        assertEquals(listOf("7", "Old event", "e1", "", "", "e2", "", ""),
            stored.run { listOf(eventId, eventTitle, experiment1, experiment1WhatYouDo, experiment1WhatHappened, experiment2, experiment2WhatYouDo, experiment2WhatHappened) })
        assertEquals(Date(1000), stored.eventDate)
        // The stored integers map back: 2000 becomes Date(2000) and 1 becomes checkedIn true, and
        // the other flags equal the constructor defaults.
        assertEquals(EventExtras("7", Date(2000), checkedIn = true), io { db.eventExtras().getExtrasDirect("7") })
    }
}
