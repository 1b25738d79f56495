/*
 * Builds the home screen: three event bubbles filled from the event view model, plus about and
 * photo zone buttons that bounce and then open their screens. During creation, background
 * coroutines copy a font and the asset PNGs into the app files directory, build the scientists
 * frame animation and pop the bubbles into view. Each time the event list is emitted, the events
 * are sorted by date and the first three are written into the bubbles, with their IDs as tags.
 * Image paths quoted in the events' text are collected and handed to a download worker that needs
 * a network connection. Bubble taps read the stored tag to open the event screen.
 */
package uk.ac.mitedor.meetthescientists

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import uk.ac.mitedor.meetthescientists.viewmodels.EventViewModel
import uk.ac.mitedor.meetthescientists.workers.ImageDownloadWorker
import uk.ac.mitedor.meetthescientists.workers.UpdateWorker

class MainActivity : AppCompatActivity() {

    /**
     * Maps a bubble's position in the date-sorted event list to its view ID, so index 0 is the
     * earliest event.
     */
    enum class EventBubbles(val index: Int, val id: Int) {
        ONE(0, R.id.session1Btn),
        TWO(1, R.id.session2Btn),
        THREE(2, R.id.session3Btn)
    }

    /**
     * The bounce animation is loaded in onCreate and shared by every button, so it must be set
     * before any click handler runs.
     */
    private lateinit var anim: Animation

    /**
     * ### onCreate
     * Sets up the activity contents
     * - Sets up various animations and click listeners
     * - Observes event database information, fills the event bubbles and
     *   downloads images referenced in the events
     * - Starts various tasks related to resource fetching in a background
     *   coroutine
     * - Starts a worker to check for updates and observes it with the
     *   activity lifecycle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        anim = AnimationUtils.loadAnimation(this, R.anim.button_bounce)

        // Start preloading fonts, images, etc... in background
        GlobalScope.launch(Dispatchers.IO) {
            delay(100)

            // Get fonts
            val resourceInputStream = resources.openRawResource(R.raw.vanilla)
            val resourceOutputFile =
                File(
                    filesDir,
                    "Vanilla.ttf"
                )
            // Vanilla.ttf is overwritten on each launch by streaming the raw resource, and use
            // closes both streams even if the copy throws.
            resourceInputStream.use { input -> FileOutputStream(resourceOutputFile).use { input.copyTo(it) } }

            // Get images
            assets.list("")?.filter { it.contains(".png") }?.forEach {
                val destFile = File(filesDir, it)
                val inputStream = assets.open(it)
                inputStream.use { input -> FileOutputStream(destFile).use { input.copyTo(it) } }
            }
        }


        // Check for updates and fetch events from database
        val updateWorkerId = UpdateWorker.createOrCheckRequest(this)

        // The observer is empty, so this only ties the update work's status to the activity
        // lifecycle.
        WorkManager.getInstance().getWorkInfoByIdLiveData(updateWorkerId)
            .observe(this, Observer {
            })

        val eventModel = ViewModelProviders.of(
            this
        ).get(EventViewModel::class.java)

        // This runs on every emission of the event list, so the bubbles, the image search and a
        // new download request are all redone whenever the data changes.
        eventModel.getAllEvents().observe(this, Observer {
            val currentTime = Calendar.getInstance()

            // Sorting by date puts the earliest event at index 0. Only indices 0 to 2 match a
            // bubble, so later events get none, and bubbles without an event are left untouched.
            it.sortedBy { e -> e.eventDate.time }
                .forEachIndexed { index, eventInfo ->
                    EventBubbles.values().forEach { bubble ->
                        if (bubble.index == index) {
                            val bubbleBtn = findViewById<TextView>(bubble.id)

                            bubbleBtn.text = eventInfo.eventTitle
                            // bubbleClickListener reads this tag to decide which event to open.
                            bubbleBtn.tag = eventInfo.eventId

                            // Bubbles open at 18:00 fourteen days before the event; the first is always open
                            val enablerCal = Calendar.getInstance()
                            enablerCal.timeInMillis = eventInfo.eventDate.time

                            // For example, an event at 10:30 on day 20 of the year opens at 18:00
                            // on day 6, with seconds and milliseconds carried over from the event
                            // time.
                            enablerCal.add(Calendar.DAY_OF_YEAR, -14)
                            enablerCal[Calendar.HOUR_OF_DAY] = 18
                            enablerCal[Calendar.MINUTE] = 0

                            // Bubbles are only enabled here, never disabled, so a bubble enabled
                            // on an earlier emission stays enabled.
                            if (currentTime.after(enablerCal) || bubble.index == 0) {
                                bubbleBtn.isEnabled = true
                            }

                            // The bubble's selected state mirrors the checkedIn flag of the
                            // event's extras and follows its later changes.
                            eventModel.getEventExtras(eventInfo.eventId)
                                .observe(this@MainActivity, Observer { eventExtras ->
                                    bubbleBtn.isSelected = eventExtras.checkedIn
                                })
                        }
                    }
                }

            // Use regex to find images in the fetched data
            val imageRequests: MutableList<String> =
                mutableListOf()
            // Matches a double-quoted path made of letters, digits, slashes, spaces, underscores,
            // backslashes, dots or hyphens and ending in .jpg, .png or .jpeg. For example,
            // "img/cell.png" in the text yields img/cell.png once the quotes are stripped.
            val imageSearch =
                Regex("\"[a-zA-Z0-9/ _\\\\.-]+\\.(?:jpg|png|jpeg)\"")

            // Every event is searched, not only the three shown, across its details and both
            // experiments' text fields, and duplicate paths are kept.
            it.forEach { eventInfo ->
                val subject =
                    listOf(
                        eventInfo.eventDetails,
                        eventInfo.experiment1,
                        eventInfo.experiment1WhatHappened,
                        eventInfo.experiment1WhatYouDo,
                        eventInfo.experiment2,
                        eventInfo.experiment2WhatHappened,
                        eventInfo.experiment2WhatYouDo
                    )

                subject.forEach { target ->
                    Log.d(
                        "IMAGES",
                        "Looking for images in $target of event ${eventInfo.eventId}"
                    )

                    imageSearch.findAll(target).forEach { imageResult ->
                        imageRequests.add(
                            imageResult.value.replace(
                                "\"",
                                ""
                            )
                        )
                    }
                }
            }

            // Download images found in event information
            val workData = Data.Builder()
            // The paths reach the worker under the "images" key; an empty array is still sent when
            // nothing matched.
            workData.putStringArray("images", imageRequests.toTypedArray())

            val workManager = WorkManager.getInstance()
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // The CONNECTED constraint holds the worker back until a network connection is
            // available.
            val downloadWorker: OneTimeWorkRequest =
                OneTimeWorkRequest
                    .Builder(ImageDownloadWorker::class.java)
                    .setConstraints(constraints)
                    .setInputData(workData.build())
                    .build()

            workManager.enqueue(downloadWorker)
            workManager.getWorkInfoByIdLiveData(
                downloadWorker.id
            ).observe(this@MainActivity, Observer { downloadStatus ->
                Log.d("DOWNLOAD", "Status: ${downloadStatus.state}")
            })
        })

        // Tapping the scientists enables all three bubbles regardless of their opening times.
        findViewById<ImageView>(R.id.animatedScientists).setOnClickListener(EnableBubblesListener(this))

        findViewById<ImageView>(R.id.aboutBtn).setOnClickListener {
            it.startAnimation(anim)

            // The 250 ms delay lets the bounce animation play before the next screen starts.
            GlobalScope.launch {
                delay(250)
                startActivity(
                    Intent(
                        this@MainActivity,
                        AboutActivity::class.java
                    )
                )
            }
        }

        findViewById<ImageView>(R.id.photoZoneBtn).setOnClickListener {
            it.startAnimation(anim)

            GlobalScope.launch {
                delay(250)
                startActivity(
                    Intent(
                        this@MainActivity,
                        PhotoZoneActivity::class.java
                    )
                )
            }
        }

        // All bubbles share one handler, and the tag set by the event observer decides which event
        // opens.
        EventBubbles.values().forEach { bubble ->
            findViewById<TextView>(bubble.id).setOnClickListener {
                bubbleClickListener(
                    it
                )
            }
        }

        // The frame animation is inflated off the UI thread, then set and started inside
        // runOnUiThread, because Android views may only be changed on the UI thread.
        GlobalScope.launch {
            val animScientists =
                AnimationDrawable.createFromXml(
                    resources,
                    resources.getXml(R.drawable.scientists_animation)
                ) as AnimationDrawable

            runOnUiThread {
                findViewById<ImageView>(R.id.animatedScientists).setImageDrawable(
                    animScientists
                )

                animScientists.start()
            }
        }

        // The bubbles start at zero scale so the delayed pop-in animation can grow them from
        // nothing.
        EventBubbles.values().forEach { bubble ->
            findViewById<View>(bubble.id).scaleX = 0f
            findViewById<View>(bubble.id).scaleY = 0f
        }

        GlobalScope.launch {
            delay(500)

            EventBubbles.values().forEach { bubble ->
                val ref = this@MainActivity.findViewById<View>(bubble.id)

                this@MainActivity.runOnUiThread {
                    // An overshoot tension of 3 makes each bubble grow past full size and settle
                    // back. After the 500 ms wait, start delays of 0, 300 and 600 ms stagger the
                    // bubbles by index.
                    ref.animate().scaleX(1f).scaleY(1f)
                        .setInterpolator(
                            OvershootInterpolator(
                                3f
                            )
                        )
                        .setDuration(500)
                        .setStartDelay((300 * bubble.index).toLong())
                        .start()
                }
            }
        }
    }

    /**
     * ### bubbleClickListener
     * Listener for bubbleBtn
     * - Starts EventActivity with the "eventId" extra set to the event ID
     *
     * @param view - Event View
     */
    private fun bubbleClickListener(view: View) {
        // Plays the bounce, then after 250 ms opens EventActivity with the bubble's tagged event
        // ID as the eventId extra.
        view.startAnimation(anim)
        GlobalScope.launch {
            delay(250)

            // The tag must hold the String event ID set by the event observer.
            val eventId: String = view.tag as String
            val intent = Intent(
                this@MainActivity,
                EventActivity::class.java
            )

            intent.putExtra(
                "eventId",
                eventId
            )

            startActivity(intent)
        }
    }
}
