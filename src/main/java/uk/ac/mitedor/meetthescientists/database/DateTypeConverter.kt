package uk.ac.mitedor.meetthescientists.database

import androidx.room.TypeConverter
import java.util.Date

class DateTypeConverter {

    // Dates are stored in the database as milliseconds since the epoch
    @TypeConverter
    fun dateToLong(date: Date): Long {
        return date.time
    }

    /**
     * Inverse of dateToLong, so a Date round-trips at millisecond precision.
     */
    @TypeConverter
    fun longToDate(l: Long): Date {
        return Date(l)
    }

}
