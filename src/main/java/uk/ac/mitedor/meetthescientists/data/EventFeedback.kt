/*
 * Holds one event's feedback: its id and two integer ratings.
 */
package uk.ac.mitedor.meetthescientists.data

data class EventFeedback(val eventId : String, val enjoy : Int, val comeAgain : Int)
