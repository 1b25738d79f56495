package uk.ac.mitedor.meetthescientists.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EventInfoDAO {

    /**
     * Emits only the first row the query returns, or null when the table is empty.
     */
    @Query("SELECT * FROM event_info")
    fun getEvents(): LiveData<EventInfo>

    @Query("SELECT * FROM event_info")
    fun getAllEvents(): LiveData<List<EventInfo>>

    /**
     * Blocking call. Room rejects it on the main thread unless main-thread queries are allowed.
     */
    @Query("SELECT * FROM event_info")
    fun getAllEventsDirect(): List<EventInfo>

    /**
     * Emits null while no row has this eventId.
     */
    @Query("SELECT * FROM event_info where eventId = :eventId")
    fun getEvent(eventId: String): LiveData<EventInfo>

    /**
     * Insert an event into the database. If the event already exists, replace it.
     *
     * @param event the event to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addEvent(event: EventInfo)

    @Query("DELETE FROM event_info WHERE eventId = :eventId")
    fun deleteEvent(eventId: String)

    @Query("DELETE FROM event_info")
    fun deleteAllEvents()

    /**
     * Delete an event from the database.
     *
     * @param event the event to be deleted.
     */
    @Delete
    fun deleteEvent(event: EventInfo)

}
