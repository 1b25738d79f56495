/*
 * Wraps a list of event rows so it can be serialized.
 */
package uk.ac.mitedor.meetthescientists.data

import java.io.Serializable

import uk.ac.mitedor.meetthescientists.database.EventInfo

data class Events(val events: List<EventInfo>) : Serializable
