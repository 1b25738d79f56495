package uk.ac.mitedor.meetthescientists

import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import java.io.File
import java.util.UUID
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import university.UniversityServer
import uk.ac.mitedor.meetthescientists.workers.ImageDownloadWorker

/**
 * The README's start, not a test: starts the university servers' stand-in, launches the app under
 * Robolectric from the manifest's launcher, MainActivity, lets WorkManager run the update and image
 * work, and prints what the home screen shows. Only the start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class Start {
    @Test
    fun start() {
        UniversityServer().use {
            // The device's part: WorkManager's start-up provider does not run under Robolectric,
            // and the device is on Wi-Fi, so each work's constraints are met.
            WorkManagerTestInitHelper.initializeTestWorkManager(app(), Configuration.Builder().setExecutor(SynchronousExecutor()).build())
            val device = WorkManagerTestInitHelper.getTestDriver(app())!!
            fun pause(millis: Long) = (System.currentTimeMillis() + millis).let { end -> waitFor { System.currentTimeMillis() > end } }

            val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val update = UUID.fromString(home.getSharedPreferences("work", 0).getString("workID", ""))
            io { device.setAllConstraintsMet(update); device.setPeriodDelayMet(update) }
            pause(2_000)
            WorkManager.getInstance(app()).getWorkInfosByTag(ImageDownloadWorker::class.java.name).get()
                .filter { it.state == WorkInfo.State.ENQUEUED }
                .forEach { io { device.setAllConstraintsMet(it.id) } }
            pause(1_000)

            println("Home screen of Meet the Scientists:")
            MainActivity.EventBubbles.values().forEach {
                val bubble = home.findViewById<TextView>(it.id)
                println("  bubble ${it.index + 1}: \"${bubble.text}\" enabled=${bubble.isEnabled} selected=${bubble.isSelected}")
            }
            println("Files: " + home.filesDir.walk().filter(File::isFile).map { it.relativeTo(home.filesDir) }.sorted().joinToString())
        }
    }
}
