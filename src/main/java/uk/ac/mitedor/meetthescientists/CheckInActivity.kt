/*
 * Shows a single check-in button for the event named by the launching intent. A tap records the
 * check-in through EventViewModel and closes the screen, with the same slide animations as the
 * other sub-screens.
 */
package uk.ac.mitedor.meetthescientists

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import uk.ac.mitedor.meetthescientists.viewmodels.EventViewModel

/**
 * Checks the visitor in to the event given by the "eventId" extra, then closes.
 */
class CheckInActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_in)
        overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out)

        val model = ViewModelProviders.of(this).get(EventViewModel::class.java)
        // The !! makes a launch without "eventId" fail at once in onCreate rather than on the
        // first tap.
        val eventId = intent.getStringExtra("eventId")!!

        findViewById<TextView>(R.id.checkInButton).setOnClickListener {
            // The id was read once in onCreate, so every tap checks in that same event.
            model.setCheckIn(eventId)
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right)
    }
}
