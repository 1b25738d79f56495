/*
 * Shows a fixed layout with slide animations: it slides in from the right over the fading previous
 * screen, and on Back the order is reversed.
 */
package uk.ac.mitedor.meetthescientists

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the about text; opened from the home screen's aboutBtn.
 */
class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Comes after super.onBackPressed(), which finishes the activity, so these animations
        // replace the default exit ones.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right)
    }
}
