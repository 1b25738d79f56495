/*
 * Shows an event's details as HTML in a WebView that stays hidden until content is loaded, then
 * fades it in. The details come from EventViewModel's event info for the "eventId" extra. They are
 * cleaned, wrapped in a page template with the app's CSS, and loaded with the app's files
 * directory as base URL.
 */
package uk.ac.mitedor.meetthescientists

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import uk.ac.mitedor.meetthescientists.database.EventInfo
import uk.ac.mitedor.meetthescientists.viewmodels.EventViewModel
import java.util.Locale

class EventDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_details)

        overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out)

        // This setting is static, so it applies to every WebView in the app process, not just this
        // one.
        WebView.setWebContentsDebuggingEnabled(true)
        findViewById<WebView>(R.id.eventDetailsWebView).visibility = View.GONE

        val eventViewModel = ViewModelProviders.of(this@EventDetailsActivity).get(EventViewModel::class.java)
        val eventId = intent.getStringExtra("eventId")

        val eventInfoLiveData = eventViewModel.getEventInfo(eventId)
        eventInfoLiveData.observe(this, object: Observer<EventInfo?> {
            override fun onChanged(t: EventInfo?) {
                // The leading slash is stripped from src paths so they resolve against the base
                // URL, and fixed px widths and heights are removed. For example, src="/img/a.png"
                // becomes src="img/a.png" and loads from filesDir/img/a.png. The template receives
                // the CSS first and then the body.
                val eventDetails = String.format(Locale.ENGLISH, getString(R.string.experiment_html), getString(R.string.css),
                        t!!.eventDetails.replace("src=\"/".toRegex(), "src=\"").replace("width: [0-9]*px;".toRegex(), "").replace("height: [0-9]*px;".toRegex(), ""))
                findViewById<WebView>(R.id.eventDetailsWebView).loadDataWithBaseURL(filesDir.toURI().toString(),
                        eventDetails, "text/html", "UTF-8", null)


                // After a 100 ms wait, the view is faded in on the UI thread from alpha 0 to 1
                // over 250 ms.
                GlobalScope.launch {
                    delay(100)
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            findViewById<WebView>(R.id.eventDetailsWebView).alpha = 0f
                            findViewById<WebView>(R.id.eventDetailsWebView).visibility = View.VISIBLE
                            findViewById<WebView>(R.id.eventDetailsWebView).animate()
                                    .alpha(1f)
                                    .setDuration(250)
                                    .start()
                        }
                    })
                }
            }
        })


    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right)
    }

}
