/*
 * Drives each event screen under Robolectric against a fresh database. Each test stores events
 * through the helpers, opens an activity with an "eventId" extra and waits for the LiveData-backed
 * views to fill. It then taps buttons and inspects the intents started. started() pops the next
 * intent from the shadow's queue, so each tap's intent must be consumed in order. WebView content
 * is read from the shadow's last loadDataWithBaseURL call, and flags are read through io().
 */
package uk.ac.mitedor.meetthescientists

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventScreensTest {

    /**
     * JUnit builds a new instance for each test method, so every test starts from an empty
     * database and a fresh WorkManager.
     */
    private val db = freshDatabase()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun hubShowsTheEventAndOpensItsScreens() {
        db.store(event("5", 3), enabledInDays = 3, checkedIn = true)
        val hub = open<EventActivity>("5")
        val title = hub.findViewById<TextView>(R.id.eventTitle)
        // The title and the check-in state arrive separately from the database, so the test waits
        // for both before asserting.
        waitFor { title.text.isNotEmpty() && hub.findViewById<View>(R.id.checkInBtn).isSelected }

        assertEquals("Event 5", title.text.toString())
        assertTrue(hub.findViewById<View>(R.id.experimentsBtn).isSelected)
        assertFalse(hub.findViewById<View>(R.id.feedbackBtn).isSelected)

        val screens = mapOf(
            R.id.detailsBtn to EventDetailsActivity::class.java,
            R.id.experimentsBtn to ExperimentListActivity::class.java,
            R.id.factsBtn to FunFactsActivity::class.java
        )
        // Each tap must start exactly one screen, carrying the same "eventId", "5".
        screens.forEach { (button, screen) ->
            hub.findViewById<View>(button).performClick()
            val next = started(hub)
            assertEquals(screen.name, next.component!!.className)
            assertEquals("5", next.getStringExtra("eventId"))
        }

        // The event is already checked in, so this tap is expected to start nothing; otherwise
        // started() would return the check-in screen instead of the map intent.
        hub.findViewById<View>(R.id.checkInBtn).performClick()
        hub.findViewById<View>(R.id.treasureBtn).performClick()
        val map = started(hub)
        assertEquals(Intent.ACTION_VIEW, map.action)
        assertEquals("https://maps.example/5", map.dataString)
    }

    @Test
    fun hubButtonsOpenByDateAndFeedbackOnlyUntilGiven() {
        // enabledDate in 10, 7, 3 and -1 days: treasure opens 5 days before, experiments 8 days
        // before, feedback after it.
        val expected = mapOf(10L to listOf(false, false, false), 7L to listOf(false, true, false),
            3L to listOf(true, true, false), -1L to listOf(true, true, true))
        // Each row uses its day count as the event id, so the four hubs read separate rows. For
        // example, "7" is inside the 8-day experiments window but outside the 5-day treasure
        // window, giving false, true, false.
        expected.forEach { (days, enabled) ->
            db.store(event("$days", days), enabledInDays = days)
            val hub = open<EventActivity>("$days")
            waitFor { hub.findViewById<TextView>(R.id.eventTitle).text.isNotEmpty() }
            val buttons = listOf(R.id.treasureBtn, R.id.experimentsBtn, R.id.feedbackBtn)
            assertEquals("enabledDate in $days days", enabled, buttons.map { hub.findViewById<View>(it).isEnabled })
        }

        val hub = open<EventActivity>("-1")
        waitFor { hub.findViewById<TextView>(R.id.eventTitle).text.isNotEmpty() }
        hub.findViewById<View>(R.id.feedbackBtn).performClick()
        assertEquals(FeedbackActivity::class.java.name, started(hub).component!!.className)
        // Once feedback is given, the button shows as selected and a further tap must start no
        // screen.
        io { db.eventExtras().setFeedbackGiven("-1") }
        waitFor { hub.findViewById<View>(R.id.feedbackBtn).isSelected }
        hub.findViewById<View>(R.id.feedbackBtn).performClick()
        assertNull(shadowOf(hub).nextStartedActivity)
    }

    @Test
    fun detailsShowTheEventPageWithLocalImages() {
        // The stored page uses a root-relative image path with a fixed size, which the details
        // screen is expected to rewrite.
        db.store(event("6", 3, """<p>Come along</p><img src="/img/lab.png" style="width: 300px;height: 200px;">"""))
        val details = open<EventDetailsActivity>("6")
        val web = shadowOf(details.findViewById<WebView>(R.id.eventDetailsWebView))
        waitFor { web.lastLoadDataWithBaseURL != null }

        val page = web.lastLoadDataWithBaseURL
        // With the files directory as the base URL, the relative path "img/lab.png" resolves to a
        // file under filesDir.
        assertEquals(details.filesDir.toURI().toString(), page.baseUrl)
        // The leading slash is dropped and the inline style emptied; passing page.data as the
        // message prints the whole page on failure.
        assertTrue(page.data, page.data.contains("""<img src="img/lab.png" style="">"""))
        assertTrue(page.data.contains("<p>Come along</p>"))
        assertTrue(page.data.contains(details.getString(R.string.css)))
    }

    @Test
    fun experimentListFollowsProgressAndOpensEachExperiment() {
        db.store(event("7", 3), checkedIn = true)
        io { db.eventExtras().completeFirstExperiment("7") }
        val list = open<ExperimentListActivity>("7")
        val first = list.findViewById<TextView>(R.id.firstExperimentButton)
        val second = list.findViewById<TextView>(R.id.secondExperimentButton)
        // Waiting on the first button's selected state ensures that the completed-experiment flag,
        // and not just the titles, has arrived.
        waitFor { first.text.isNotEmpty() && first.isSelected }

        assertEquals("First experiment of 7", first.text.toString())
        assertEquals("Second experiment of 7", second.text.toString())
        // Being checked in opens the second experiment; in the next test it stays disabled without
        // a check-in.
        assertTrue(second.isEnabled)
        assertFalse(second.isSelected)

        second.performClick()
        val next = started(list)
        assertEquals(SingleExperimentActivity::class.java.name, next.component!!.className)
        // The second button passes "first" as false; the default of true makes a missing extra
        // fail this check.
        assertFalse(next.getBooleanExtra("first", true))
        assertEquals("7", next.getStringExtra("eventId"))
    }

    @Test
    fun secondExperimentStaysClosedUntilCheckedIn() {
        db.store(event("8", 3))
        val list = open<ExperimentListActivity>("8")
        waitFor { list.findViewById<TextView>(R.id.firstExperimentButton).text.isNotEmpty() }
        assertFalse(list.findViewById<View>(R.id.secondExperimentButton).isEnabled)
        assertFalse(list.findViewById<View>(R.id.firstExperimentButton).isSelected)
    }

    @Test
    fun experimentPagesStepToTheResultsAndCompleteOnlyThatExperiment() {
        db.store(event("9", 3))
        // Starts on the second experiment; open() adds "eventId" to whichever intent is current.
        var intent = Intent(app(), SingleExperimentActivity::class.java).putExtra("first", false)
        val pages = listOf("Experiment Details" to "Intro 2", "Experiment Results" to "Do 2", "Back To Experiments" to "Happened 2")
        // Each page shows the next part of the experiment. Its advance button finishes the page
        // and starts the next one, whose intent is carried into the following iteration.
        pages.forEach { (label, html) ->
            val page = open<SingleExperimentActivity>("9", intent)
            val web = shadowOf(page.findViewById<WebView>(R.id.singleExperimentWebView))
            waitFor { web.lastLoadDataWithBaseURL != null }
            assertEquals(label, page.findViewById<TextView>(R.id.advanceButton).text.toString())
            assertEquals("Second experiment of 9", page.findViewById<TextView>(R.id.experimentTitle).text.toString())
            assertTrue(web.lastLoadDataWithBaseURL.data.contains(html))

            page.findViewById<View>(R.id.advanceButton).performClick()
            assertTrue(page.isFinishing)
            // The last page starts no further screen, so the chain ends there.
            intent = shadowOf(page).nextStartedActivity ?: return@forEach
        }

        // The completion write may land after the page closes, so the test polls for it.
        waitFor { io { db.eventExtras().getExtrasDirect("9").experiment2Completed } }
        assertFalse(io { db.eventExtras().getExtrasDirect("9").experiment1Completed })
    }

    @Test
    fun funFactsShowTheThreeFacts() {
        db.store(event("10", 3))
        val facts = open<FunFactsActivity>("10").window.decorView
        waitFor { facts.text(R.id.thirdFact).isNotEmpty() }
        assertEquals(listOf("Fact 1 of 10", "Fact 2 of 10", "Fact 3 of 10"),
            listOf(R.id.firstFact, R.id.secondFact, R.id.thirdFact).map { facts.text(it) })
    }

    @Test
    fun checkInMarksTheEventAndTheHubShowsIt() {
        // A second event shows that check-in marks only the event the screen was opened for.
        db.store(event("11", 3))
        db.store(event("12", 3))
        val hub = open<EventActivity>("11")
        waitFor { hub.findViewById<TextView>(R.id.eventTitle).text.isNotEmpty() }
        hub.findViewById<View>(R.id.checkInBtn).performClick()
        // The check-in screen is opened from the intent the hub started, so its "eventId" comes
        // from the hub.
        val checkIn = open<CheckInActivity>(intent = started(hub))

        checkIn.findViewById<View>(R.id.checkInButton).performClick()
        assertTrue(checkIn.isFinishing)
        // The hub is still open and is expected to pick up the new flag from the database without
        // being reopened.
        waitFor { hub.findViewById<View>(R.id.checkInBtn).isSelected }
        assertFalse(io { db.eventExtras().getExtrasDirect("12").checkedIn })
    }

    @Test
    fun aboutOpensFromTheHomeScreen() {
        val home = open<MainActivity>()
        home.findViewById<View>(R.id.aboutBtn).performClick()
        val about = open<AboutActivity>(intent = started(home))
        // The content view's first child is the layout root, whose first child is expected to hold
        // the about text.
        val screen = about.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(about.getString(R.string.about_text), (screen.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun tappingTheAnimationsUnlocksEveryBubbleAndButton() {
        // Event 13 has an enabledDate 40 days out, well beyond the 8-day experiments window, so
        // its hub's experiments button starts disabled.
        db.store(event("13", 40), enabledInDays = 40)
        db.store(event("14", 50))
        db.store(event("15", 60))
        val home = open<MainActivity>()
        val bubbles = listOf(R.id.session1Btn, R.id.session2Btn, R.id.session3Btn).map { home.findViewById<View>(it) }
        waitFor { bubbles[2].tag != null }
        // Before the tap, the home screen is expected to enable only the first bubble.
        assertEquals(listOf(true, false, false), bubbles.map { it.isEnabled })
        home.findViewById<View>(R.id.animatedScientists).performClick()
        assertTrue(bubbles.all { it.isEnabled })

        val hub = open<EventActivity>("13")
        val buttons = listOf(R.id.checkInBtn, R.id.experimentsBtn, R.id.feedbackBtn, R.id.treasureBtn).map { hub.findViewById<View>(it) }
        // Waiting for the experiments button to turn disabled shows that the stored dates were
        // applied before the unlock tap.
        waitFor { !buttons[1].isEnabled }
        hub.findViewById<View>(R.id.bubblingLabEquipment).performClick()
        assertTrue(buttons.all { it.isEnabled })
    }
}
