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
        activity.findViewById<TextView>(R.id.checkInBtn).isEnabled = true
        activity.findViewById<TextView>(R.id.experimentsBtn).isEnabled = true
        activity.findViewById<TextView>(R.id.feedbackBtn).isEnabled = true
        activity.findViewById<TextView>(R.id.treasureBtn).isEnabled = true
    }
}
