package uk.ac.mitedor.meetthescientists

import android.view.View
import android.widget.TextView

//Enables all of the event buttons when clicked
internal class EnableButtonsListener(private val activity: EventActivity) : View.OnClickListener{

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View?) {
        (activity.findViewById(R.id.checkInBtn) as TextView).isEnabled = true
        (activity.findViewById(R.id.experimentsBtn) as TextView).isEnabled = true
        (activity.findViewById(R.id.feedbackBtn) as TextView).isEnabled = true
        (activity.findViewById(R.id.treasureBtn) as TextView).isEnabled = true
    }
}
