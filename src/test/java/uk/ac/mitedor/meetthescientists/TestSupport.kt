package uk.ac.mitedor.meetthescientists

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.ac.mitedor.meetthescientists.database.EventDatabase
import uk.ac.mitedor.meetthescientists.database.EventExtras
import uk.ac.mitedor.meetthescientists.database.EventInfo

const val DAY = 24L * 60 * 60 * 1000

fun app(): Application = RuntimeEnvironment.getApplication()

/** The database and WorkManager are process-wide singletons: each test starts both afresh. */
fun freshDatabase(): EventDatabase {
    EventDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    WorkManagerTestInitHelper.initializeTestWorkManager(
        app(), Configuration.Builder().setExecutor(SynchronousExecutor()).build()
    )
    return EventDatabase.getInstance(app())
}

fun event(id: String, daysFromNow: Long, details: String = "<p>Details of $id</p>") = EventInfo(
    id, "Event $id", Date(System.currentTimeMillis() + daysFromNow * DAY), details,
    "Fact 1 of $id", "Fact 2 of $id", "Fact 3 of $id", "https://maps.example/$id",
    "First experiment of $id", "Second experiment of $id",
    "Intro 1", "Do 1", "Happened 1", "Intro 2", "Do 2", "Happened 2"
)

/** Stores the event with extras whose enabledDate is the given number of days from now. */
fun EventDatabase.store(event: EventInfo, enabledInDays: Long = 0, checkedIn: Boolean = false) = io {
    eventInfo().addEvent(event)
    val enabled = Date(System.currentTimeMillis() + enabledInDays * DAY)
    eventExtras().addEvent(EventExtras(event.eventId, enabled, checkedIn = checkedIn))
}

/** Runs the block off the main thread, where Room allows queries. */
fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

/** Runs the main looper until the condition holds, while Room and coroutines work elsewhere. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Opens the activity as the app does, with the "eventId" extra when one is given. */
inline fun <reified T : Activity> open(eventId: String? = null, intent: Intent = Intent(app(), T::class.java)): T {
    eventId?.let { intent.putExtra("eventId", it) }
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

/** The next screen the activity started, waiting for those started after a delay. */
fun started(activity: Activity): Intent {
    var next: Intent? = null
    waitFor { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
    return next!!
}
