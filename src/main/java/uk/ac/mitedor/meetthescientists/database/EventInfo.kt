/*
 * Describes one event as a Room table row: its title, date, details, three fun facts, a map URL,
 * and two experiments with their steps and outcomes.
 */
package uk.ac.mitedor.meetthescientists.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Rows are keyed by eventId, so adding an event whose id already exists replaces the old row.
 */
@Entity(tableName = "event_info")
data class EventInfo (
    @PrimaryKey val eventId: String,
    val eventTitle: String,
    val eventDate: Date,
    val eventDetails: String,
    val funFact1: String,
    val funFact2: String,
    val funFact3: String,
    val treasureMapUrl: String,

    val experiment1Title: String,
    val experiment2Title: String,

    val experiment1: String,
    val experiment1WhatYouDo: String,
    val experiment1WhatHappened: String,

    val experiment2: String,
    val experiment2WhatYouDo: String,
    val experiment2WhatHappened: String

    )
