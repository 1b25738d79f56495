/*
 * Room entity that tracks per-event progress, keyed by event id: when the event was enabled,
 * check-in, both experiments and feedback.
 */
package uk.ac.mitedor.meetthescientists.database

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
data class EventExtras(
        @PrimaryKey @NonNull val eventID : String,
        val enabledDate: Date,
        val checkedIn: Boolean = false,
        val experiment1Completed: Boolean = false,
        val experiment2Completed: Boolean = false,
        val feedbackGiven: Boolean = false
)
