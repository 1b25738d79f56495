/*
 * Builds and opens the app's Room-backed SQLite database for event data, with two tables,
 * `EventExtras` and `EventInfo`. createOpenHelper wires a RoomOpenHelper delegate that creates,
 * drops, validates and opens the schema, then hands it to the configured SQLite open-helper
 * factory. The delegate's onOpen stores the live connection in the shared mDatabase field and
 * starts invalidation tracking over both tables. The DAO accessors lazily build one implementation
 * each, bound to this database, and clearAllTables empties both tables in one transaction.
 */
package uk.ac.mitedor.meetthescientists.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class EventDatabase_Impl extends EventDatabase {
    /**
     * Written once under the instance lock and read without it; volatile makes sure a thread that
     * sees a non-null value also sees a fully built DAO.
     */
    private volatile EventExtrasDAO _eventExtrasDAO;
    private volatile EventInfoDAO _eventInfoDAO;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The number passed to the Delegate is the schema version; Room compares it with the
        // stored version to decide between create, migrate and validate.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `EventExtras` (`eventID` TEXT NOT NULL, `enabledDate` INTEGER NOT NULL, `checkedIn` INTEGER NOT NULL, `experiment1Completed` INTEGER NOT NULL, `experiment2Completed` INTEGER NOT NULL, `feedbackGiven` INTEGER NOT NULL, PRIMARY KEY(`eventID`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `EventInfo` (`eventId` TEXT NOT NULL, `eventTitle` TEXT NOT NULL, `eventDate` INTEGER NOT NULL, `eventDetails` TEXT NOT NULL, `funFact1` TEXT NOT NULL, `funFact2` TEXT NOT NULL, `funFact3` TEXT NOT NULL, `treasureMapUrl` TEXT NOT NULL, `experiment1Title` TEXT NOT NULL, `experiment2Title` TEXT NOT NULL, `experiment1` TEXT NOT NULL, `experiment1WhatYouDo` TEXT NOT NULL, `experiment1WhatHappened` TEXT NOT NULL, `experiment2` TEXT NOT NULL, `experiment2WhatYouDo` TEXT NOT NULL, `experiment2WhatHappened` TEXT NOT NULL, PRIMARY KEY(`eventId`))");
                // room_master_table holds a single row keyed by id 42 whose identity_hash is
                // compared on later opens with the first hash string given to RoomOpenHelper
                // below; the two must stay identical or the opened database is treated as not
                // matching this schema.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9fd83870737ab306f6e1c6d5155b4ad3\")");
            }

            // Drops only the two entity tables; room_master_table is left in place.
            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `EventExtras`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `EventInfo`");
            }

            // Runs each registered RoomDatabase.Callback once, right after createAllTables has
            // built a new file; a null callback list means none were added.
            @Override
            protected void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (EventDatabase_Impl.this.mCallbacks != null) {
                    int size = EventDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        RoomDatabase.Callback callback = EventDatabase_Impl.this.mCallbacks.get(i);
                        callback.onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // mDatabase is set before the invalidation tracker is initialised and before user
                // callbacks run, so code reached from those callbacks already sees the open
                // connection.
                EventDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                EventDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (EventDatabase_Impl.this.mCallbacks != null) {
                    int size = EventDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        RoomDatabase.Callback callback = EventDatabase_Impl.this.mCallbacks.get(i);
                        callback.onOpen(supportSQLiteDatabase);
                    }
                }
            }

            // Called before migrations run, so that migration SQL does not operate on tables that
            // still carry full-text-search sync triggers.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            // After a migration, rebuilds the expected shape of each table and compares it with
            // what SQLite reports; any mismatch in a column's name, type, nullability or
            // primary-key position throws with both descriptions.
            @Override
            protected void validateMigration(SupportSQLiteDatabase supportSQLiteDatabase) {
                HashMap<String, TableInfo.Column> eventExtrasColumns = new HashMap<>(6);
                // Column arguments are name, SQL type, not-null flag and primary-key position;
                // here eventID has position 1, the only key column, while every other column has
                // 0, meaning it is not part of the key.
                eventExtrasColumns.put("eventID", new TableInfo.Column("eventID", "TEXT", true, 1));
                eventExtrasColumns.put("enabledDate", new TableInfo.Column("enabledDate", "INTEGER", true, 0));
                eventExtrasColumns.put("checkedIn", new TableInfo.Column("checkedIn", "INTEGER", true, 0));
                eventExtrasColumns.put("experiment1Completed", new TableInfo.Column("experiment1Completed", "INTEGER", true, 0));
                eventExtrasColumns.put("experiment2Completed", new TableInfo.Column("experiment2Completed", "INTEGER", true, 0));
                eventExtrasColumns.put("feedbackGiven", new TableInfo.Column("feedbackGiven", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> eventExtrasForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> eventExtrasIndices = new HashSet<>(0);
                TableInfo expectedEventExtras = new TableInfo("EventExtras", eventExtrasColumns, eventExtrasForeignKeys, eventExtrasIndices);
                // TableInfo.read reads the live table's structure from the given connection; both
                // sides declare no foreign keys and no indices, so an extra index added by a
                // migration would also fail the equals check.
                TableInfo foundEventExtras = TableInfo.read(supportSQLiteDatabase, "EventExtras");
                if (!expectedEventExtras.equals(foundEventExtras)) {
                    throw new IllegalStateException("Migration didn't properly handle EventExtras(uk.ac.mitedor.meetthescientists.database.EventExtras).\n Expected:\n" + expectedEventExtras + "\n Found:\n" + foundEventExtras);
                }
                // Same check for EventInfo, whose sixteen columns are all NOT NULL; only eventId
                // sits in the primary key, at position 1.
                HashMap<String, TableInfo.Column> eventInfoColumns = new HashMap<>(16);
                eventInfoColumns.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 1));
                eventInfoColumns.put("eventTitle", new TableInfo.Column("eventTitle", "TEXT", true, 0));
                eventInfoColumns.put("eventDate", new TableInfo.Column("eventDate", "INTEGER", true, 0));
                eventInfoColumns.put("eventDetails", new TableInfo.Column("eventDetails", "TEXT", true, 0));
                eventInfoColumns.put("funFact1", new TableInfo.Column("funFact1", "TEXT", true, 0));
                eventInfoColumns.put("funFact2", new TableInfo.Column("funFact2", "TEXT", true, 0));
                eventInfoColumns.put("funFact3", new TableInfo.Column("funFact3", "TEXT", true, 0));
                eventInfoColumns.put("treasureMapUrl", new TableInfo.Column("treasureMapUrl", "TEXT", true, 0));
                eventInfoColumns.put("experiment1Title", new TableInfo.Column("experiment1Title", "TEXT", true, 0));
                eventInfoColumns.put("experiment2Title", new TableInfo.Column("experiment2Title", "TEXT", true, 0));
                eventInfoColumns.put("experiment1", new TableInfo.Column("experiment1", "TEXT", true, 0));
                eventInfoColumns.put("experiment1WhatYouDo", new TableInfo.Column("experiment1WhatYouDo", "TEXT", true, 0));
                eventInfoColumns.put("experiment1WhatHappened", new TableInfo.Column("experiment1WhatHappened", "TEXT", true, 0));
                eventInfoColumns.put("experiment2", new TableInfo.Column("experiment2", "TEXT", true, 0));
                eventInfoColumns.put("experiment2WhatYouDo", new TableInfo.Column("experiment2WhatYouDo", "TEXT", true, 0));
                eventInfoColumns.put("experiment2WhatHappened", new TableInfo.Column("experiment2WhatHappened", "TEXT", true, 0));
                HashSet<TableInfo.ForeignKey> eventInfoForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> eventInfoIndices = new HashSet<>(0);
                TableInfo expectedEventInfo = new TableInfo("EventInfo", eventInfoColumns, eventInfoForeignKeys, eventInfoIndices);
                TableInfo foundEventInfo = TableInfo.read(supportSQLiteDatabase, "EventInfo");
                if (!expectedEventInfo.equals(foundEventInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle EventInfo(uk.ac.mitedor.meetthescientists.database.EventInfo).\n Expected:\n" + expectedEventInfo + "\n Found:\n" + foundEventInfo);
                }
            }
        }, "9fd83870737ab306f6e1c6d5155b4ad3", "39f8ccaaf96fa658ff1f0bde3c21e038");
        // Wraps the RoomOpenHelper as the open callback, so the delegate methods above run
        // whenever the file named in the configuration is created, upgraded or opened.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name).callback(roomOpenHelper);
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks changes to exactly these two tables, with no view-to-table mappings and no shadow
        // tables; DAO queries that observe data rely on these names matching the CREATE TABLE
        // statements.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "EventExtras", "EventInfo");
    }

    /**
     * Deletes every row from both tables inside a single transaction, so readers see either all
     * the old data or none of it.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes and VACUUM below are blocking
        // disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `EventExtras`");
            writableDatabase.execSQL("DELETE FROM `EventInfo`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even if a DELETE throws; without setTransactionSuccessful having
            // run, the deletes are rolled back.
            super.endTransaction();
            // A full WAL checkpoint writes the logged changes back into the main database file
            // before VACUUM compacts it; the returned cursor is closed at once because only the
            // side effect is needed.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when this call was made
            // within an outer transaction that is still open.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked lazy creation: the unlocked read serves the common case, and the locked
     * recheck makes concurrent first callers share one EventExtrasDAO_Impl.
     */
    @Override
    public EventExtrasDAO eventExtras() {
        EventExtrasDAO eventExtrasDAO;
        if (this._eventExtrasDAO != null) {
            return this._eventExtrasDAO;
        }
        synchronized (this) {
            if (this._eventExtrasDAO == null) {
                this._eventExtrasDAO = new EventExtrasDAO_Impl(this);
            }
            eventExtrasDAO = this._eventExtrasDAO;
        }
        return eventExtrasDAO;
    }

    /**
     * Same lazy, locked creation as eventExtras, giving one shared EventInfoDAO_Impl per database
     * instance.
     */
    @Override
    public EventInfoDAO eventInfo() {
        EventInfoDAO eventInfoDAO;
        if (this._eventInfoDAO != null) {
            return this._eventInfoDAO;
        }
        synchronized (this) {
            if (this._eventInfoDAO == null) {
                this._eventInfoDAO = new EventInfoDAO_Impl(this);
            }
            eventInfoDAO = this._eventInfoDAO;
        }
        return eventInfoDAO;
    }
}
