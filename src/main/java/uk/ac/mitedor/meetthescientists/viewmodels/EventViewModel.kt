/*
 * Gives screens access to stored events: reads pass straight through to the event info and extras
 * queries. Each progress update (check-in, both experiments, feedback) runs on a background IO
 * coroutine keyed by the event id.
 */
package uk.ac.mitedor.meetthescientists.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import uk.ac.mitedor.meetthescientists.database.EventDatabase

class EventViewModel(app: Application): AndroidViewModel(app) {

    /**
     * One database handle is fetched at construction and serves every call below.
     */
    private val db = EventDatabase.getInstance(app)

    fun getEventExtras(id: String) =
        db.eventExtras().getExtras(id)

    fun getEventInfo(id: String) =
        db.eventInfo().getEvent(id)

    fun getAllEvents() =
        db.eventInfo().getAllEvents()

    /**
     * Returns the launched Job, so a caller can join it to wait for the write to finish; the call
     * itself returns at once.
     */
    fun setCheckIn(id: String) = GlobalScope.launch(Dispatchers.IO) {
        db.eventExtras().setCheckedIn(id)
    }

    fun completeFirstExperiment(id: String) = GlobalScope.launch(Dispatchers.IO)  {
        db.eventExtras().completeFirstExperiment(id)
    }

    fun completeSecondExperiment(id: String) = GlobalScope.launch(Dispatchers.IO)  {
        db.eventExtras().completeSecondExperiment(id)
    }

    fun setFeedbackGiven(id: String) = GlobalScope.launch(Dispatchers.IO)  {
        db.eventExtras().setFeedbackGiven(id)
    }
}
