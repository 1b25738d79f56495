/*
 * Shows one experiment of an event as three steps: the introduction, then what you do, then what
 * happened. The "part" extra picks the step and the "first" extra picks experiment 1 or 2. The
 * advance button relaunches this activity with the next part and finishes the current one, so only
 * one step is on the back stack at a time. Reaching the third part marks that experiment completed
 * through EventViewModel. The step's HTML comes from the event's LiveData, is wrapped in a
 * template with CSS, and is loaded into a WebView that fades in afterwards.
 */
package uk.ac.mitedor.meetthescientists

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import uk.ac.mitedor.meetthescientists.database.EventInfo
import uk.ac.mitedor.meetthescientists.viewmodels.EventViewModel

class SingleExperimentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_experiment)

        overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out)

        findViewById<WebView>(R.id.singleExperimentWebView).visibility = View.GONE

        //Hide the webView until we know it has loaded correctly.

        val part = intent.getStringExtra("part")?:"first"

        // The label names where the button leads. On first it leads to the details step, on second
        // to the results, and on third it closes the screen.
        findViewById<TextView>(R.id.advanceButton).text = when(part){
            "first" -> "Experiment Details"
            "second" -> "Experiment Results"
            "third" -> "Back To Experiments"
            else -> "Experiment Details"
        }

        if(part == "third"){

            val eventViewModel = ViewModelProviders.of(this).get(EventViewModel::class.java)

            //Mark experiments as completed. Only mark one as completed if that is the one we have just finished reading the results of.
            if(intent.getBooleanExtra("first", true)){
                // Both branches need the eventId extra. The !! throws if the launching intent left
                // it out.
                eventViewModel.completeFirstExperiment(intent.getStringExtra("eventId")!!)

            }
            else{
                eventViewModel.completeSecondExperiment(intent.getStringExtra("eventId")!!)
            }
        }

        findViewById<TextView>(R.id.advanceButton).setOnClickListener {
            //If we click the advanceButton, this means we want to next mark the experiment as read.
            val intentExp = Intent(this, SingleExperimentActivity::class.java)
            intentExp.putExtra("eventId", intent.getStringExtra("eventId"))
            intentExp.putExtra("first", intent.getBooleanExtra("first", true))
            //If were already on the results, go back to the main experiments list, else go to the results.

            Log.d("NEXT", " $part")

            if(part == "third"){
                finish()
            }
            else if(part == "second"){
                intentExp.putExtra("part", "third")
                // Finishing before starting the next part means Back from any step returns to the
                // screen that opened the first part, not to an earlier step.
                finish()
                startActivity(intentExp)
            }
            else{
                intentExp.putExtra("part", "second")
                finish()
                startActivity(intentExp)
            }
        }

        val eventViewModel = ViewModelProviders.of(this).get(EventViewModel::class.java)

        // LiveData calls onChanged again whenever the observed event data changes. Each call
        // reloads the page and replays the fade.
        eventViewModel.getEventInfo(intent.getStringExtra("eventId")!!).observe(this, object: Observer<EventInfo> {
            override fun onChanged(e: EventInfo) {

                val first = intent.getBooleanExtra("first", true)
                findViewById<TextView>(R.id.experimentTitle).text = if(first) e.experiment1Title else e.experiment2Title

                val html = if(first){
                    when(part) {
                        "first" -> e.experiment1
                        "second" -> e.experiment1WhatYouDo
                        "third" -> e.experiment1WhatHappened
                        else -> e.experiment1
                    }
                }
                else{
                    when(part) {
                        "first" -> e.experiment2
                        "second" -> e.experiment2WhatYouDo
                        "third" -> e.experiment2WhatHappened
                        else -> e.experiment2
                    }
                }

                // The experiment_html template is filled with the css resource and then the
                // cleaned body. "<br />" tags are stripped, and a leading slash after src=" is
                // dropped so image paths become relative to the filesDir base URL. For example,
                // src="/img/a.png" becomes src="img/a.png".
                val formattedHTML = String.format(Locale.ENGLISH,
                    getString(R.string.experiment_html),
                    getString(R.string.css),
                    html.replace("<br />", "").replace(Regex("src=\"/"), "src=\"")
                )

                findViewById<WebView>(R.id.singleExperimentWebView).loadDataWithBaseURL(filesDir.toURI().toString(), formattedHTML, "text/html", "UTF-8", null)

                // Waits 100 ms on a background coroutine, then switches to the UI thread. There it
                // shows the WebView from alpha 0 and fades it to fully opaque over 250 ms. The
                // runOnUiThread is needed because views may only be changed on the main thread.
                GlobalScope.launch {
                    delay(100)
                    runOnUiThread {

                        findViewById<WebView>(R.id.singleExperimentWebView).alpha = 0f
                        findViewById<WebView>(R.id.singleExperimentWebView).visibility = View.VISIBLE

                        findViewById<WebView>(R.id.singleExperimentWebView).animate()
                            .alpha(1f)
                            .setDuration(250)
                            .start()

                    }

                }


            }
        })

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Mirrors the opening transition, so on Back the screen slides out to the right instead of
        // sliding in.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right)
    }

}
