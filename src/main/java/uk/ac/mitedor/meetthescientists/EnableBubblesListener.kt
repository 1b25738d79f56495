/*
 * Tapping the bound view enables every event bubble in the activity, whatever their scheduled
 * opening times.
 */
package uk.ac.mitedor.meetthescientists

import android.view.View
import android.widget.TextView

internal class EnableBubblesListener(private val activity: MainActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        MainActivity.EventBubbles.values().forEach {
            activity.findViewById<TextView>(it.id)
                .isEnabled = true
        }
    }
}
