/*
 * Room DAO that reads and updates an event's extras row. Each update query only sets one flag to
 * true, and only on a row that already exists.
 */
package uk.ac.mitedor.meetthescientists.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EventExtrasDAO  {
    /**
     * Replacing on conflict means re-adding an id overwrites its row, resetting any flags the new
     * object leaves false.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    /**
     * Add the extras of an event to the data
     */
    fun addEvent(details: EventExtras)

    /**
     * SQLite column names ignore case, so eventId matches the eventID field.
     */
    @Query("SELECT * FROM EventExtras WHERE eventId = :id")
    /***
     * Retrieve extras
     */
    fun getExtras(id: String):  LiveData<EventExtras>

    @Query("SELECT * FROM EventExtras WHERE eventId = :id")
    /***
     * Retrieve extras without LiveData
     */
    fun getExtrasDirect(id: String):  EventExtras

    @Query("DELETE FROM EventExtras")
    fun deleteAllExtras()

    @Query("UPDATE EventExtras SET checkedIn=1 WHERE eventId = :id")
    fun setCheckedIn(id: String)

    @Query("UPDATE EventExtras SET experiment1Completed=1 WHERE eventId = :id")
    fun completeFirstExperiment(id: String)

    @Query("UPDATE EventExtras SET experiment2Completed=1 WHERE eventId = :id")
    fun completeSecondExperiment(id: String)

    @Query("UPDATE EventExtras SET feedbackGiven=1 WHERE eventId = :id")
    fun setFeedbackGiven(id: String)
}
