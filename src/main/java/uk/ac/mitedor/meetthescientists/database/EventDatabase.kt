/*
 * Defines the Room database that holds the event info and event extras tables, with dates
 * converted to longs. A single shared instance is built lazily from the application context and
 * exposes the two DAOs. Upgrading from schema version 2 runs a migration that adds four experiment
 * text columns.
 */
package uk.ac.mitedor.meetthescientists.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [EventInfo::class,EventExtras::class],version = 3)
@TypeConverters(DateTypeConverter::class)
abstract class EventDatabase: RoomDatabase(){

    abstract fun eventInfo(): EventInfoDAO
    abstract fun eventExtras(): EventExtrasDAO


    companion object{
        /**
         * Set by getInstance, which is the only place that reads it.
         */
        private lateinit var INSTANCE: EventDatabase

        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // add columns for event info table
                database.execSQL("ALTER TABLE EventInfo ADD COLUMN experiment1WhatHappened TEXT NOT NULL default ''; ")
                database.execSQL("ALTER TABLE EventInfo ADD COLUMN experiment1WhatYouDo TEXT NOT NULL default '';")
                database.execSQL("ALTER TABLE EventInfo ADD COLUMN experiment2WhatHappened TEXT NOT NULL default ''; ")
                database.execSQL("ALTER TABLE EventInfo ADD COLUMN experiment2WhatYouDo TEXT NOT NULL default '';")
            }
        }

        fun getInstance(context: Context): EventDatabase {
                if (!::INSTANCE.isInitialized) {
                    synchronized(EventDatabase::class) {
                        // Building from the application context means the database does not hold
                        // on to the calling activity.
                        INSTANCE = Room.databaseBuilder(context.applicationContext, EventDatabase::class.java, "events.db")
                            .addMigrations(MIGRATION_2_3)
                            .build()
                    }
                }
                return INSTANCE
            }
    }
}
