/*
 * Shows the two experiments of one event, picked by the "eventId" extra, as two buttons. Two
 * LiveData streams from EventViewModel drive the buttons: the event extras mark finished
 * experiments as selected and enable the second button after check-in, and the event info supplies
 * the button titles. Each button opens SingleExperimentActivity with the same event id and a
 * "first" flag that says which experiment to show. A desk animation is parsed on a background
 * coroutine and started on the UI thread, and a slide-in on entry is matched by a slide-out on
 * back.
 */
package uk.ac.mitedor.meetthescientists

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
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

class ExperimentListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_experiment_list)
        overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out)

        val model = ViewModelProviders.of(this).get(EventViewModel::class.java)
        // The !! throws at startup if the activity was launched without an "eventId" extra, so
        // every caller must put one in the intent.
        val eventId = intent.getStringExtra("eventId")!!

        val completedLiveData = model.getEventExtras(eventId)
        completedLiveData.observe(this, object: Observer<EventExtras> {
            // Each flag only turns a button state on; a false value leaves the button as it
            // already is.
            override fun onChanged(eventExtras: EventExtras) {
                if (eventExtras.experiment1Completed) {
                    findViewById<TextView>(R.id.firstExperimentButton).isSelected = true
                }
                if (eventExtras.checkedIn){
                    // Checking in is what makes the second experiment button clickable from here.
                    findViewById<TextView>(R.id.secondExperimentButton).isEnabled = true
                }
                if (eventExtras.experiment2Completed) {
                    findViewById<TextView>(R.id.secondExperimentButton).isSelected = true
                }
            }
        })

        val infoLiveData = model.getEventInfo(eventId)
        infoLiveData.observe(this, object: Observer<EventInfo> {
            // Populate the buttons with the experiment titles
            override fun onChanged(info: EventInfo) {
                findViewById<TextView>(R.id.firstExperimentButton).text = info.experiment1Title
                findViewById<TextView>(R.id.secondExperimentButton).text = info.experiment2Title
            }
        })

        findViewById<TextView>(R.id.firstExperimentButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val i = Intent(this@ExperimentListActivity, SingleExperimentActivity::class.java)
                i.putExtra("eventId", eventId)
                // The "first" flag picks the experiment: true opens the first, and the second
                // button sends false.
                i.putExtra("first", true)
                startActivity(i)
            }
        })

        findViewById<TextView>(R.id.secondExperimentButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val i = Intent(this@ExperimentListActivity, SingleExperimentActivity::class.java)
                i.putExtra("eventId", eventId)
                i.putExtra("first", false)
                startActivity(i)
            }
        })

        //Set the animation on the desk picture
        GlobalScope.launch {
            // Parsing the drawable XML runs off the main thread, but the ImageView may only be
            // touched on the UI thread, so the view work is posted back with runOnUiThread.
            val animation = AnimationDrawable.createFromXml(resources, resources.getXml(R.drawable.desk_animation)) as AnimationDrawable
            runOnUiThread {
                findViewById<ImageView>(R.id.deskAnim).apply {
                    setImageDrawable(animation)
                    // The drawable is attached before start() is called, so the frames play inside
                    // the ImageView.
                    animation.start()
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This reverses the entry transition: fade in the previous screen and slide this one out
        // to the right.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right)
    }
}
