/*
 * Shows three fun facts for the event named by the "eventId" extra and fills the text views each
 * time the event info LiveData emits. It uses the same slide transitions as the other event
 * screens.
 */
package uk.ac.mitedor.meetthescientists

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import uk.ac.mitedor.meetthescientists.database.EventInfo
import uk.ac.mitedor.meetthescientists.viewmodels.EventViewModel

class FunFactsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fun_facts)
        overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out)

        val model = ViewModelProviders.of(this).get(EventViewModel::class.java)

        // The !! throws if the launching intent carries no "eventId".
        val eventId = intent.getStringExtra("eventId")!!

        val infoLiveData = model.getEventInfo(eventId)
        infoLiveData.observe(this, object: Observer<EventInfo> {
            // This runs on every emission, so the facts follow any later change to the stored
            // event info.
            override fun onChanged(info: EventInfo) {
                findViewById<TextView>(R.id.firstFact).text = info.funFact1
                findViewById<TextView>(R.id.secondFact).text = info.funFact2
                findViewById<TextView>(R.id.thirdFact).text = info.funFact3
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Reverses the entry animation when leaving the screen.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right)
    }
}
