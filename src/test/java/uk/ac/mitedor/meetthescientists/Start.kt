package uk.ac.mitedor.meetthescientists

import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The README's start, not a test: launches the app under Robolectric from the manifest's launcher,
 * MainActivity, and prints what the home screen shows. Only the start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        // The device's part: WorkManager's start-up provider does not run under Robolectric.
        WorkManager.initialize(app(), Configuration.Builder().build())

        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 3_000
        waitFor { System.currentTimeMillis() > end }

        println("Home screen of Meet the Scientists:")
        MainActivity.EventBubbles.values().forEach {
            val bubble = home.findViewById<TextView>(it.id)
            println("  bubble ${it.index + 1}: \"${bubble.text}\" enabled=${bubble.isEnabled} selected=${bubble.isSelected}")
        }
    }
}
