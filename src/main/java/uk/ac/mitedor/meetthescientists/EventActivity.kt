/*
 * Shows the hub screen for one event, named by the "eventId" extra, and opens the event's other
 * screens with that same id. Event extras from EventViewModel decide which buttons are enabled by
 * date and which are marked selected by progress. Event info sets the title and the treasure map
 * link. Tapping the animated lab image enables all four event buttons until the extras emit again.
 */
package uk.ac.mitedor.meetthescientists

import android.graphics.drawable.AnimationDrawable
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import uk.ac.mitedor.meetthescientists.database.EventExtras
import uk.ac.mitedor.meetthescientists.database.EventInfo
import uk.ac.mitedor.meetthescientists.viewmodels.EventViewModel
import java.util.Calendar

class EventActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event)

        overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out)

        val eventViewModel = ViewModelProviders.of(this).get(EventViewModel::class.java)

        val eventId = intent.getStringExtra("eventId")

        // This time is captured once at creation, so every later emission of the extras is
        // compared with it rather than with the moment the emission arrives.
        val currentDate = Calendar.getInstance()

        val eventExtrasLiveData = eventViewModel.getEventExtras(eventId)
        eventExtrasLiveData.observe(this, object: Observer<EventExtras?> {
            override fun onChanged(t: EventExtras?) {

                // Each emission needs non-null extras with a non-null enabled date, and every
                // opening date below is counted back from that date.
                val enabledDate = Calendar.getInstance()
                enabledDate.timeInMillis = t?.enabledDate!!.time

                findViewById<TextView>(R.id.checkInBtn).isSelected = t.checkedIn
                // Experiments is marked selected only after check-in, while at least one of the
                // two experiments is still incomplete.
                findViewById<TextView>(R.id.experimentsBtn).isSelected = t.checkedIn && (!t.experiment1Completed || !t.experiment2Completed)

                // Treasure hunt opens 5 days and experiments 8 days before the event date
                var experimentsEnabledDate = Calendar.getInstance()
                // One Calendar is shifted twice, so the offsets add up: -5 then -3 gives 8 days
                // back. For example, with an enabled date of the 20th at noon and now the 14th,
                // treasure needs a time after the 15th at noon and stays disabled, while
                // experiments needs a time after the 12th at noon and is enabled.
                experimentsEnabledDate.timeInMillis = enabledDate.timeInMillis
                experimentsEnabledDate.add(Calendar.DATE, -5)
                var treasureEnabled =  currentDate.after(experimentsEnabledDate)
                findViewById<TextView>(R.id.treasureBtn).isEnabled = treasureEnabled

                experimentsEnabledDate.add(Calendar.DATE, -3)
                var experimentsEnabled = currentDate.after(experimentsEnabledDate)
                findViewById<TextView>(R.id.experimentsBtn).isEnabled = experimentsEnabled

                // Feedback opens only once the enabled date itself has passed, and this observer
                // never changes whether the check-in button is enabled.
                var feedbackEnabled = currentDate.after(enabledDate)
                findViewById<TextView>(R.id.feedbackBtn).isEnabled = feedbackEnabled

                findViewById<TextView>(R.id.feedbackBtn).isSelected = t.feedbackGiven
            }
        })

        val eventInfoLiveData = eventViewModel.getEventInfo(eventId)
        eventInfoLiveData.observe(this, object: Observer<EventInfo?>{
            override fun onChanged(t: EventInfo?) {
                findViewById<TextView>(R.id.eventTitle).setText(t!!.eventTitle)
                // The listener is replaced on every emission, so the map link always comes from
                // the latest event info.
                findViewById<TextView>(R.id.treasureBtn).setOnClickListener(object: View.OnClickListener{
                    override fun onClick(view: View?) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(t.treasureMapUrl)
                        startActivity(intent)
                    }
                })
            }
        })

        findViewById<ImageView>(R.id.bubblingLabEquipment).setOnClickListener(EnableButtonsListener(this))

        findViewById<TextView>(R.id.detailsBtn).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(this@EventActivity, EventDetailsActivity::class.java)
                intent.putExtra("eventId", eventId)
                startActivity(intent)
            }
        })

        findViewById<TextView>(R.id.experimentsBtn).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(this@EventActivity, ExperimentListActivity::class.java)
                intent.putExtra("eventId", eventId)
                startActivity(intent)
            }
        })

        findViewById<TextView>(R.id.factsBtn).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(this@EventActivity, FunFactsActivity::class.java)
                intent.putExtra("eventId", eventId)
                startActivity(intent)
            }
        })

        // Once feedback has been given, the button is selected and a tap does nothing.
        findViewById<TextView>(R.id.feedbackBtn).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                if(!view!!.isSelected){
                    val intent = Intent(this@EventActivity, FeedbackActivity::class.java)
                    intent.putExtra("eventId", eventId)
                    startActivity(intent)
                }
            }
        })
        // Check-in is launched only while the user is not yet checked in; the button is looked up
        // by id rather than read from the tapped view.
        findViewById<TextView>(R.id.checkInBtn).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                if(!findViewById<TextView>(R.id.checkInBtn).isSelected){
                    val intent = Intent(this@EventActivity, CheckInActivity::class.java)
                    intent.putExtra("eventId", eventId)
                    startActivity(intent)
                }
            }
        })


        // The animation is parsed off the main thread, then set and started through runOnUiThread
        // because views may only be touched on the UI thread.
        GlobalScope.launch {
            val animation = AnimationDrawable.createFromXml(resources, resources.getXml(R.drawable.bubbles_animation)) as AnimationDrawable
            runOnUiThread(object: Runnable{
                override fun run() {
                    findViewById<ImageView>(R.id.bubblingLabEquipment).setImageDrawable(animation)
                    animation.start()
                }
            })
        }

    }

    /**
     * Plays the reverse of the entry transition set in onCreate.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right)
    }

}
