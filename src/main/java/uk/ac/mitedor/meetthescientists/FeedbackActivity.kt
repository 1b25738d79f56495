/*
 * Collects two three-way answers, whether the visitor enjoyed the event and whether they would
 * come again, then queues them for upload. Each group of three image views acts as a single choice
 * through the views' selected state, and the submit button is enabled once both groups have been
 * tapped. Submitting reads the answers back from the selected views and builds a one-time
 * FeedbackUploader work request with the event id and both answers. It also marks feedback as
 * given through EventViewModel and closes the screen.
 */
package uk.ac.mitedor.meetthescientists

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import uk.ac.mitedor.meetthescientists.viewmodels.EventViewModel
import uk.ac.mitedor.meetthescientists.workers.FeedbackUploader

class FeedbackActivity : AppCompatActivity() {

    /**
     * These latch to true once any button in their group has been tapped and are never cleared;
     * their only use is to enable submit.
     */
    private var enjoySelected = false
    private var returningSelected = false

    /**
     * Each entry pairs a view id with the string that gets uploaded, and getEnjoyed scans the
     * entries in this order.
     */
    enum class enjoyButtons(val id: Int, val responseValue: String){
        HAPPY(R.id.enjoyHappy, "Yes"),
        NEUTRAL(R.id.enjoyStraight, "Maybe"),
        SAD(R.id.enjoySad, "No")
    }

    enum class returningButtons(val id: Int, val responseValue: String){
        HAPPY(R.id.comingHappy, "Yes"),
        NEUTRAL(R.id.comingNeutral, "Maybe"),
        SAD(R.id.comingSad, "No")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out)

        // This may be null, and it goes unchanged into the work input and into setFeedbackGiven.
        val eventId = intent.getStringExtra("eventId")

        val model = ViewModelProviders.of(this).get(EventViewModel::class.java)

        (enjoyButtons.values().map{ it.id} + returningButtons.values().map{ it.id}).forEach{
            // Inside the listener, `it` is the clicked view rather than the id, so every one of
            // the six views routes to responseClicked.
            findViewById<ImageView>(it).setOnClickListener{responseClicked(it)}
        }

        findViewById<TextView>(R.id.feedbackSubmitButton).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Requiring a connected network lets WorkManager hold the upload until the device
                // is online, so submitting also works offline.
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                val data = Data.Builder()
                    .putString("eventId", eventId)
                    .putString("enjoy", getEnjoyed())
                    .putString("comeAgain", getComeAgain())
                    .build()
                val uploadWorker = OneTimeWorkRequestBuilder<FeedbackUploader>()
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()
                WorkManager.getInstance().enqueue(uploadWorker)

                // Feedback is marked as given right away, without waiting for the upload to
                // finish.
                model.setFeedbackGiven(eventId)

                // finish() closes the screen without the slide-out that onBackPressed applies.
                finish()
            }
        })
    }

    /**
     * For example, tapping enjoySad sets enjoySelected, enables submit if a "coming" answer is
     * already chosen, and selects enjoySad while deselecting enjoyHappy and enjoyStraight; the
     * other group is left untouched.
     */
    private fun responseClicked(v: View){
        if (enjoyButtons.values().map { it.id }.contains(v.id)){
            enjoySelected = true
        }
        if (returningButtons.values().map { it.id }.contains(v.id)){
            returningSelected = true
        }

        if (enjoySelected && returningSelected){
            findViewById<TextView>(R.id.feedbackSubmitButton).isEnabled = true
        }

        if (v.id in enjoyButtons.values().map { it.id }){
            for (button in enjoyButtons.values().map{ it.id }){
                findViewById<ImageView>(button).setSelected(button == v.id)
            }
        } else if (v.id in returningButtons.values().map { it.id }){
            for (button in returningButtons.values().map{ it.id }){
                findViewById<ImageView>(button).setSelected(button == v.id)
            }
        }
    }

    /**
     * Returns the value of the first selected view in enum order, or "N/A" when none is selected.
     */
    private fun getEnjoyed(): String{
        for (button in enjoyButtons.values()){
            if (findViewById<View>(button.id).isSelected){
                return button.responseValue
            }
        }
        return "N/A"
    }

    /**
     * Works like getEnjoyed but for the "coming again" group.
     */
    private fun getComeAgain(): String{
        for (button in returningButtons.values()){
            if (findViewById<View>(button.id).isSelected){
                return button.responseValue
            }
        }
        return "N/A"
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right)
    }
}
