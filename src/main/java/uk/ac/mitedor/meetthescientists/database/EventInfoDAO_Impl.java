/*
 * Saves, deletes and reads EventInfo rows in one SQLite table through a Room RoomDatabase, mapping
 * sixteen columns to and from EventInfo objects. Each write takes a prepared statement, binds
 * values by position and runs it inside a transaction on the shared __db, ending the transaction
 * in a finally block. Each read binds its arguments, runs a SELECT and rebuilds every row through
 * the sixteen-argument EventInfo constructor, turning eventDate from a stored long back into a
 * Date with the same converter the insert used. getEvent, getAllEvents and getEvents return
 * LiveData whose query reruns whenever Room's invalidation tracker reports the EventInfo table
 * changed, while getAllEventsDirect runs its query once, blocking the caller.
 */
package uk.ac.mitedor.meetthescientists.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapter fields below use raw types, so calls on them would otherwise produce
 * unchecked-conversion warnings.
 */
@SuppressWarnings("unchecked")
public final class EventInfoDAO_Impl implements EventInfoDAO {
  /**
   * Every statement, transaction and LiveData query in this class runs against this one database,
   * so all of them share its transaction state and invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Holds one compiled INSERT OR REPLACE statement that addEvent reuses on each call instead of
   * compiling the SQL again.
   */
  private final EntityInsertionAdapter __insertionAdapterOfEventInfo;

  /**
   * Deletes by eventId alone; every other field of the EventInfo passed in is ignored when
   * choosing which row goes.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEventInfo;

  /**
   * Shared statement for deleteEvent(String); it is handed out by acquire and must be given back
   * by release after each use so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEvent;

  /**
   * Shared statement for deleteAllEvents, used with the same acquire and release pairing as the
   * single-row delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEvents;

  /**
   * One converter instance serves both the insert binding and every row mapping, so a Date is
   * turned into a long and back by the same pair of methods.
   */
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  public EventInfoDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter supplies the SQL once and a bind step that fills its placeholders for
    // each object inserted.
    this.__insertionAdapterOfEventInfo = new EntityInsertionAdapter<EventInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that clashes with an existing row on a unique key replaces
        // that row instead of making the insert fail. Placeholder 1 is eventId and placeholder 16
        // is experiment2WhatHappened, following this column list exactly; reordering one side
        // without the other stores values in the wrong columns.
        return "INSERT OR REPLACE INTO `EventInfo`(`eventId`,`eventTitle`,`eventDate`,`eventDetails`,`funFact1`,`funFact2`,`funFact3`,`treasureMapUrl`,`experiment1Title`,`experiment2Title`,`experiment1`,`experiment1WhatYouDo`,`experiment1WhatHappened`,`experiment2`,`experiment2WhatYouDo`,`experiment2WhatHappened`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventInfo value) {
        // Each string field follows the same pattern: a null value is bound as SQL NULL instead of
        // being handed to bindString, so a missing text field is stored as NULL.
        if (value.getEventId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventId());
        }
        if (value.getEventTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventTitle());
        }
        // The date is stored as the long that dateToLong returns, and the read methods rebuild it
        // with longToDate, so changing one conversion without the other breaks round trips. Unlike
        // the text fields, this column gets no null branch.
        stmt.bindLong(3, __dateTypeConverter.dateToLong(value.getEventDate()));
        if (value.getEventDetails() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEventDetails());
        }
        if (value.getFunFact1() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFunFact1());
        }
        if (value.getFunFact2() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFunFact2());
        }
        if (value.getFunFact3() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFunFact3());
        }
        if (value.getTreasureMapUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTreasureMapUrl());
        }
        if (value.getExperiment1Title() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getExperiment1Title());
        }
        if (value.getExperiment2Title() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExperiment2Title());
        }
        if (value.getExperiment1() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExperiment1());
        }
        if (value.getExperiment1WhatYouDo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExperiment1WhatYouDo());
        }
        if (value.getExperiment1WhatHappened() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getExperiment1WhatHappened());
        }
        if (value.getExperiment2() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getExperiment2());
        }
        if (value.getExperiment2WhatYouDo() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getExperiment2WhatYouDo());
        }
        if (value.getExperiment2WhatHappened() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getExperiment2WhatHappened());
        }
      }
    };
    // The deletion adapter binds only the key column of the object passed to
    // deleteEvent(EventInfo).
    this.__deletionAdapterOfEventInfo = new EntityDeletionOrUpdateAdapter<EventInfo>(__db) {
      @Override
      public String createQuery() {
        // Under SQL rules `eventId = NULL` is never true, so an object whose eventId is null
        // deletes no row.
        return "DELETE FROM `EventInfo` WHERE `eventId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventInfo value) {
        // A null eventId is bound as NULL, so under the rule above the delete removes nothing and
        // raises no error.
        if (value.getEventId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventId());
        }
      }
    };
    // Removes the row whose eventId equals the bound string; used by the deleteEvent overload that
    // takes only an id.
    this.__preparedStmtOfDeleteEvent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EventInfo WHERE eventId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The condition 1 = 1 holds for every row, so executing this statement empties the
        // EventInfo table.
        final String _query = "DELETE FROM EventInfo WHERE 1 = 1";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one event inside its own transaction, so the write is either fully applied
   * or rolled back.
   */
  @Override
  public void addEvent(EventInfo eventInfo) {
    // Fails fast if this blocking call is made from within a Room suspending transaction where it
    // is not allowed, before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds all sixteen fields through the adapter's bind step and executes the insert.
      __insertionAdapterOfEventInfo.insert(eventInfo);
      // Marking success only after insert returns means an exception skips this line, and
      // endTransaction then rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      // Running in finally ensures the transaction is always closed, committing if it was marked
      // successful and rolling back if it was not.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row matching the given object's eventId in a transaction; the other fields do not
   * affect which row is removed.
   */
  @Override
  public void deleteEvent(EventInfo eventInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the object's eventId and executes the DELETE; no row is removed if none
      // matches.
      __deletionAdapterOfEventInfo.handle(eventInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by a bare id string, using the shared prepared statement instead of an EventInfo
   * object.
   */
  @Override
  public void deleteEvent(String eventId) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken and bound before the transaction begins; it must be released later,
    // which the finally block below does.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEvent.acquire();
    int _argIndex = 1;
    // A null id binds NULL, which under SQL equality matches no row, so the call then deletes
    // nothing.
    if (eventId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, eventId);
    }
    __db.beginTransaction();
    try {
      // Executes the DELETE; the count of removed rows it returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs before release, so the statement is handed back only after the
      // transaction has been committed or rolled back.
      __db.endTransaction();
      // Releasing in finally returns the shared statement even when the delete throws, so later
      // calls can acquire it again.
      __preparedStmtOfDeleteEvent.release(_stmt);
    }
  }

  /**
   * Empties the table in one transaction; on an empty table the delete simply affects no rows.
   */
  @Override
  public void deleteAllEvents() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEvents.acquire();
    __db.beginTransaction();
    try {
      // The WHERE 1 = 1 statement removes every row in a single execution, not one row per call.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Given back in finally, after the transaction ends, for the same reuse reason as in
      // deleteEvent(String).
      __preparedStmtOfDeleteAllEvents.release(_stmt);
    }
  }

  /**
   * Returns observable data for the one event whose eventId matches; the held value becomes null
   * when no row matches.
   */
  @Override
  public LiveData<EventInfo> getEvent(String eventId) {
    final String _sql = "SELECT * FROM EventInfo WHERE eventId = ?";
    // Takes a query object with room for one bound argument, the eventId placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, here, and the same binding is reused on every later rerun of the
    // query. A null id binds NULL, which matches no row, so the value is then null.
    if (eventId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventId);
    }
    // The callable reruns each time the tracker reports a change to the EventInfo table while the
    // LiveData is observed, so observers see fresh values after the write methods above run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"EventInfo"}, new Callable<EventInfo>() {
      @Override
      public EventInfo call() throws Exception {
        // Runs the bound query afresh; the cursor is closed in the finally block below whether
        // mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are found by name on each run, and getColumnIndexOrThrow throws if
          // the result set lacks a column, so a table missing any of these sixteen columns fails
          // here.
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfEventTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTitle");
          final int _cursorIndexOfEventDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDate");
          final int _cursorIndexOfEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDetails");
          final int _cursorIndexOfFunFact1 = CursorUtil.getColumnIndexOrThrow(_cursor, "funFact1");
          final int _cursorIndexOfFunFact2 = CursorUtil.getColumnIndexOrThrow(_cursor, "funFact2");
          final int _cursorIndexOfFunFact3 = CursorUtil.getColumnIndexOrThrow(_cursor, "funFact3");
          final int _cursorIndexOfTreasureMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "treasureMapUrl");
          final int _cursorIndexOfExperiment1Title = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1Title");
          final int _cursorIndexOfExperiment2Title = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2Title");
          final int _cursorIndexOfExperiment1 = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1");
          final int _cursorIndexOfExperiment1WhatYouDo = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1WhatYouDo");
          final int _cursorIndexOfExperiment1WhatHappened = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1WhatHappened");
          final int _cursorIndexOfExperiment2 = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2");
          final int _cursorIndexOfExperiment2WhatYouDo = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2WhatYouDo");
          final int _cursorIndexOfExperiment2WhatHappened = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2WhatHappened");
          final EventInfo _result;
          // Only the first row is read; any further matches for the same id are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpEventId;
            _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
            final String _tmpEventTitle;
            _tmpEventTitle = _cursor.getString(_cursorIndexOfEventTitle);
            final Date _tmpEventDate;
            final Long _tmp;
            // The stored number is read as a long and boxed into a Long before longToDate turns it
            // back into a Date.
            _tmp = _cursor.getLong(_cursorIndexOfEventDate);
            _tmpEventDate = __dateTypeConverter.longToDate(_tmp);
            final String _tmpEventDetails;
            _tmpEventDetails = _cursor.getString(_cursorIndexOfEventDetails);
            final String _tmpFunFact1;
            _tmpFunFact1 = _cursor.getString(_cursorIndexOfFunFact1);
            final String _tmpFunFact2;
            _tmpFunFact2 = _cursor.getString(_cursorIndexOfFunFact2);
            final String _tmpFunFact3;
            _tmpFunFact3 = _cursor.getString(_cursorIndexOfFunFact3);
            final String _tmpTreasureMapUrl;
            _tmpTreasureMapUrl = _cursor.getString(_cursorIndexOfTreasureMapUrl);
            final String _tmpExperiment1Title;
            _tmpExperiment1Title = _cursor.getString(_cursorIndexOfExperiment1Title);
            final String _tmpExperiment2Title;
            _tmpExperiment2Title = _cursor.getString(_cursorIndexOfExperiment2Title);
            final String _tmpExperiment1;
            _tmpExperiment1 = _cursor.getString(_cursorIndexOfExperiment1);
            final String _tmpExperiment1WhatYouDo;
            _tmpExperiment1WhatYouDo = _cursor.getString(_cursorIndexOfExperiment1WhatYouDo);
            final String _tmpExperiment1WhatHappened;
            _tmpExperiment1WhatHappened = _cursor.getString(_cursorIndexOfExperiment1WhatHappened);
            final String _tmpExperiment2;
            _tmpExperiment2 = _cursor.getString(_cursorIndexOfExperiment2);
            final String _tmpExperiment2WhatYouDo;
            _tmpExperiment2WhatYouDo = _cursor.getString(_cursorIndexOfExperiment2WhatYouDo);
            final String _tmpExperiment2WhatHappened;
            _tmpExperiment2WhatHappened = _cursor.getString(_cursorIndexOfExperiment2WhatHappened);
            // Argument order must match the EventInfo constructor's parameter order; swapping two
            // strings here would put each value in the wrong field without any error.
            _result = new EventInfo(_tmpEventId,_tmpEventTitle,_tmpEventDate,_tmpEventDetails,_tmpFunFact1,_tmpFunFact2,_tmpFunFact3,_tmpTreasureMapUrl,_tmpExperiment1Title,_tmpExperiment2Title,_tmpExperiment1,_tmpExperiment1WhatYouDo,_tmpExperiment1WhatHappened,_tmpExperiment2,_tmpExperiment2WhatYouDo,_tmpExperiment2WhatHappened);
          } else {
            // No matching row yields null instead of an exception, so observers must handle a null
            // value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query object stays held while the LiveData may still rerun, and is given back to
      // Room only when this callable is finalized by garbage collection.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns observable data holding every event row, rebuilt on each change to the EventInfo
   * table.
   */
  @Override
  public LiveData<List<EventInfo>> getAllEvents() {
    final String _sql = "SELECT * FROM EventInfo";
    // Zero argument slots, since this SELECT has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"EventInfo"}, new Callable<List<EventInfo>>() {
      @Override
      public List<EventInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfEventTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTitle");
          final int _cursorIndexOfEventDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDate");
          final int _cursorIndexOfEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDetails");
          final int _cursorIndexOfFunFact1 = CursorUtil.getColumnIndexOrThrow(_cursor, "funFact1");
          final int _cursorIndexOfFunFact2 = CursorUtil.getColumnIndexOrThrow(_cursor, "funFact2");
          final int _cursorIndexOfFunFact3 = CursorUtil.getColumnIndexOrThrow(_cursor, "funFact3");
          final int _cursorIndexOfTreasureMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "treasureMapUrl");
          final int _cursorIndexOfExperiment1Title = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1Title");
          final int _cursorIndexOfExperiment2Title = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2Title");
          final int _cursorIndexOfExperiment1 = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1");
          final int _cursorIndexOfExperiment1WhatYouDo = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1WhatYouDo");
          final int _cursorIndexOfExperiment1WhatHappened = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1WhatHappened");
          final int _cursorIndexOfExperiment2 = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2");
          final int _cursorIndexOfExperiment2WhatYouDo = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2WhatYouDo");
          final int _cursorIndexOfExperiment2WhatHappened = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2WhatHappened");
          // Sizing the list to the row count avoids regrowing it while rows are added.
          final List<EventInfo> _result = new ArrayList<EventInfo>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row in turn; an
          // empty table gives an empty list, not null.
          while(_cursor.moveToNext()) {
            final EventInfo _item;
            final String _tmpEventId;
            _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
            final String _tmpEventTitle;
            _tmpEventTitle = _cursor.getString(_cursorIndexOfEventTitle);
            final Date _tmpEventDate;
            final Long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfEventDate);
            _tmpEventDate = __dateTypeConverter.longToDate(_tmp);
            final String _tmpEventDetails;
            _tmpEventDetails = _cursor.getString(_cursorIndexOfEventDetails);
            final String _tmpFunFact1;
            _tmpFunFact1 = _cursor.getString(_cursorIndexOfFunFact1);
            final String _tmpFunFact2;
            _tmpFunFact2 = _cursor.getString(_cursorIndexOfFunFact2);
            final String _tmpFunFact3;
            _tmpFunFact3 = _cursor.getString(_cursorIndexOfFunFact3);
            final String _tmpTreasureMapUrl;
            _tmpTreasureMapUrl = _cursor.getString(_cursorIndexOfTreasureMapUrl);
            final String _tmpExperiment1Title;
            _tmpExperiment1Title = _cursor.getString(_cursorIndexOfExperiment1Title);
            final String _tmpExperiment2Title;
            _tmpExperiment2Title = _cursor.getString(_cursorIndexOfExperiment2Title);
            final String _tmpExperiment1;
            _tmpExperiment1 = _cursor.getString(_cursorIndexOfExperiment1);
            final String _tmpExperiment1WhatYouDo;
            _tmpExperiment1WhatYouDo = _cursor.getString(_cursorIndexOfExperiment1WhatYouDo);
            final String _tmpExperiment1WhatHappened;
            _tmpExperiment1WhatHappened = _cursor.getString(_cursorIndexOfExperiment1WhatHappened);
            final String _tmpExperiment2;
            _tmpExperiment2 = _cursor.getString(_cursorIndexOfExperiment2);
            final String _tmpExperiment2WhatYouDo;
            _tmpExperiment2WhatYouDo = _cursor.getString(_cursorIndexOfExperiment2WhatYouDo);
            final String _tmpExperiment2WhatHappened;
            _tmpExperiment2WhatHappened = _cursor.getString(_cursorIndexOfExperiment2WhatHappened);
            // Same constructor argument order as the single-row mapping; each row becomes a new
            // EventInfo added in cursor order.
            _item = new EventInfo(_tmpEventId,_tmpEventTitle,_tmpEventDate,_tmpEventDetails,_tmpFunFact1,_tmpFunFact2,_tmpFunFact3,_tmpTreasureMapUrl,_tmpExperiment1Title,_tmpExperiment2Title,_tmpExperiment1,_tmpExperiment1WhatYouDo,_tmpExperiment1WhatHappened,_tmpExperiment2,_tmpExperiment2WhatYouDo,_tmpExperiment2WhatHappened);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As with getEvent, the query object is returned to Room only when the callable is
      // finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads every event synchronously on the calling thread, with no change tracking; each call runs
   * the query exactly once.
   */
  @Override
  public List<EventInfo> getAllEventsDirect() {
    final String _sql = "SELECT * FROM EventInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Guards this blocking read the same way the write methods guard theirs, before any cursor is
    // opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTitle");
      final int _cursorIndexOfEventDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDate");
      final int _cursorIndexOfEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDetails");
      final int _cursorIndexOfFunFact1 = CursorUtil.getColumnIndexOrThrow(_cursor, "funFact1");
      final int _cursorIndexOfFunFact2 = CursorUtil.getColumnIndexOrThrow(_cursor, "funFact2");
      final int _cursorIndexOfFunFact3 = CursorUtil.getColumnIndexOrThrow(_cursor, "funFact3");
      final int _cursorIndexOfTreasureMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "treasureMapUrl");
      final int _cursorIndexOfExperiment1Title = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1Title");
      final int _cursorIndexOfExperiment2Title = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2Title");
      final int _cursorIndexOfExperiment1 = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1");
      final int _cursorIndexOfExperiment1WhatYouDo = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1WhatYouDo");
      final int _cursorIndexOfExperiment1WhatHappened = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1WhatHappened");
      final int _cursorIndexOfExperiment2 = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2");
      final int _cursorIndexOfExperiment2WhatYouDo = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2WhatYouDo");
      final int _cursorIndexOfExperiment2WhatHappened = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2WhatHappened");
      // Pre-sized from the cursor's row count; an empty table returns an empty list.
      final List<EventInfo> _result = new ArrayList<EventInfo>(_cursor.getCount());
      // Walks every row from the start, building one EventInfo per row with the same column
      // mapping as getAllEvents.
      while(_cursor.moveToNext()) {
        final EventInfo _item;
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final String _tmpEventTitle;
        _tmpEventTitle = _cursor.getString(_cursorIndexOfEventTitle);
        final Date _tmpEventDate;
        final Long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfEventDate);
        _tmpEventDate = __dateTypeConverter.longToDate(_tmp);
        final String _tmpEventDetails;
        _tmpEventDetails = _cursor.getString(_cursorIndexOfEventDetails);
        final String _tmpFunFact1;
        _tmpFunFact1 = _cursor.getString(_cursorIndexOfFunFact1);
        final String _tmpFunFact2;
        _tmpFunFact2 = _cursor.getString(_cursorIndexOfFunFact2);
        final String _tmpFunFact3;
        _tmpFunFact3 = _cursor.getString(_cursorIndexOfFunFact3);
        final String _tmpTreasureMapUrl;
        _tmpTreasureMapUrl = _cursor.getString(_cursorIndexOfTreasureMapUrl);
        final String _tmpExperiment1Title;
        _tmpExperiment1Title = _cursor.getString(_cursorIndexOfExperiment1Title);
        final String _tmpExperiment2Title;
        _tmpExperiment2Title = _cursor.getString(_cursorIndexOfExperiment2Title);
        final String _tmpExperiment1;
        _tmpExperiment1 = _cursor.getString(_cursorIndexOfExperiment1);
        final String _tmpExperiment1WhatYouDo;
        _tmpExperiment1WhatYouDo = _cursor.getString(_cursorIndexOfExperiment1WhatYouDo);
        final String _tmpExperiment1WhatHappened;
        _tmpExperiment1WhatHappened = _cursor.getString(_cursorIndexOfExperiment1WhatHappened);
        final String _tmpExperiment2;
        _tmpExperiment2 = _cursor.getString(_cursorIndexOfExperiment2);
        final String _tmpExperiment2WhatYouDo;
        _tmpExperiment2WhatYouDo = _cursor.getString(_cursorIndexOfExperiment2WhatYouDo);
        final String _tmpExperiment2WhatHappened;
        _tmpExperiment2WhatHappened = _cursor.getString(_cursorIndexOfExperiment2WhatHappened);
        _item = new EventInfo(_tmpEventId,_tmpEventTitle,_tmpEventDate,_tmpEventDetails,_tmpFunFact1,_tmpFunFact2,_tmpFunFact3,_tmpTreasureMapUrl,_tmpExperiment1Title,_tmpExperiment2Title,_tmpExperiment1,_tmpExperiment1WhatYouDo,_tmpExperiment1WhatHappened,_tmpExperiment2,_tmpExperiment2WhatYouDo,_tmpExperiment2WhatHappened);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released in finally, since this statement is
      // used once and nothing reruns it.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns observable data holding a single event, the first row of an unfiltered SELECT, or null
   * when the table is empty.
   */
  @Override
  public LiveData<EventInfo> getEvents() {
    // No WHERE or ORDER BY, so which row comes first is left to SQLite and need not be stable
    // between runs.
    final String _sql = "SELECT * FROM EventInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"EventInfo"}, new Callable<EventInfo>() {
      @Override
      public EventInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfEventTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTitle");
          final int _cursorIndexOfEventDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDate");
          final int _cursorIndexOfEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDetails");
          final int _cursorIndexOfFunFact1 = CursorUtil.getColumnIndexOrThrow(_cursor, "funFact1");
          final int _cursorIndexOfFunFact2 = CursorUtil.getColumnIndexOrThrow(_cursor, "funFact2");
          final int _cursorIndexOfFunFact3 = CursorUtil.getColumnIndexOrThrow(_cursor, "funFact3");
          final int _cursorIndexOfTreasureMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "treasureMapUrl");
          final int _cursorIndexOfExperiment1Title = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1Title");
          final int _cursorIndexOfExperiment2Title = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2Title");
          final int _cursorIndexOfExperiment1 = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1");
          final int _cursorIndexOfExperiment1WhatYouDo = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1WhatYouDo");
          final int _cursorIndexOfExperiment1WhatHappened = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1WhatHappened");
          final int _cursorIndexOfExperiment2 = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2");
          final int _cursorIndexOfExperiment2WhatYouDo = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2WhatYouDo");
          final int _cursorIndexOfExperiment2WhatHappened = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2WhatHappened");
          final EventInfo _result;
          // Only the first row is mapped; all remaining rows are ignored, and an empty table
          // leaves the value null.
          if(_cursor.moveToFirst()) {
            final String _tmpEventId;
            _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
            final String _tmpEventTitle;
            _tmpEventTitle = _cursor.getString(_cursorIndexOfEventTitle);
            final Date _tmpEventDate;
            final Long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfEventDate);
            _tmpEventDate = __dateTypeConverter.longToDate(_tmp);
            final String _tmpEventDetails;
            _tmpEventDetails = _cursor.getString(_cursorIndexOfEventDetails);
            final String _tmpFunFact1;
            _tmpFunFact1 = _cursor.getString(_cursorIndexOfFunFact1);
            final String _tmpFunFact2;
            _tmpFunFact2 = _cursor.getString(_cursorIndexOfFunFact2);
            final String _tmpFunFact3;
            _tmpFunFact3 = _cursor.getString(_cursorIndexOfFunFact3);
            final String _tmpTreasureMapUrl;
            _tmpTreasureMapUrl = _cursor.getString(_cursorIndexOfTreasureMapUrl);
            final String _tmpExperiment1Title;
            _tmpExperiment1Title = _cursor.getString(_cursorIndexOfExperiment1Title);
            final String _tmpExperiment2Title;
            _tmpExperiment2Title = _cursor.getString(_cursorIndexOfExperiment2Title);
            final String _tmpExperiment1;
            _tmpExperiment1 = _cursor.getString(_cursorIndexOfExperiment1);
            final String _tmpExperiment1WhatYouDo;
            _tmpExperiment1WhatYouDo = _cursor.getString(_cursorIndexOfExperiment1WhatYouDo);
            final String _tmpExperiment1WhatHappened;
            _tmpExperiment1WhatHappened = _cursor.getString(_cursorIndexOfExperiment1WhatHappened);
            final String _tmpExperiment2;
            _tmpExperiment2 = _cursor.getString(_cursorIndexOfExperiment2);
            final String _tmpExperiment2WhatYouDo;
            _tmpExperiment2WhatYouDo = _cursor.getString(_cursorIndexOfExperiment2WhatYouDo);
            final String _tmpExperiment2WhatHappened;
            _tmpExperiment2WhatHappened = _cursor.getString(_cursorIndexOfExperiment2WhatHappened);
            // Same constructor argument order as the other mappings, rebuilding the date through
            // the shared converter.
            _result = new EventInfo(_tmpEventId,_tmpEventTitle,_tmpEventDate,_tmpEventDetails,_tmpFunFact1,_tmpFunFact2,_tmpFunFact3,_tmpTreasureMapUrl,_tmpExperiment1Title,_tmpExperiment2Title,_tmpExperiment1,_tmpExperiment1WhatYouDo,_tmpExperiment1WhatHappened,_tmpExperiment2,_tmpExperiment2WhatYouDo,_tmpExperiment2WhatHappened);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared query object is released only when this callable is garbage-collected, matching
      // the other LiveData reads.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
