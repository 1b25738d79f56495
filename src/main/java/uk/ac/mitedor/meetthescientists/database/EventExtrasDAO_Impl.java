/*
 * Stores and reads per-event extras (an enabled date plus four flags) in the EventExtras table
 * through a RoomDatabase. Inserts go through an insert-or-replace adapter, and the four flag
 * updates and the wipe go through reusable shared statements; each write runs in its own
 * transaction and returns its statement afterwards. Reads come two ways: a LiveData that re-runs
 * the query whenever the EventExtras table changes, and a blocking direct read. Both map the first
 * matching row into an EventExtras, or yield null when no row matches. Flags are stored as 0/1
 * integers, and dates pass through one shared DateTypeConverter.
 */
package uk.ac.mitedor.meetthescientists.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Date;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventExtrasDAO_Impl implements EventExtrasDAO {
  private final RoomDatabase __db;

  // Binds an EventExtras into the six placeholders of the insert statement, in the same column
  // order the reads expect.
  private final EntityInsertionAdapter<EventExtras> __insertionAdapterOfEventExtras;

  // One converter instance serves both the insert binding and both read paths, so dates are
  // encoded and decoded the same way.
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  // Each shared statement is compiled once and handed out by acquire(); every acquire must be
  // matched by a release(), or later calls cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfCompleteFirstExperiment;

  private final SharedSQLiteStatement __preparedStmtOfCompleteSecondExperiment;

  private final SharedSQLiteStatement __preparedStmtOfSetCheckedIn;

  private final SharedSQLiteStatement __preparedStmtOfSetFeedbackGiven;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllExtras;

  public EventExtrasDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventExtras = new EntityInsertionAdapter<EventExtras>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that collides on a unique constraint overwrite the existing one
        // instead of failing, so all six columns, flags included, take the new values.
        return "INSERT OR REPLACE INTO `EventExtras`(`eventID`,`enabledDate`,`checkedIn`,`experiment1Completed`,`experiment2Completed`,`feedbackGiven`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventExtras value) {
        // A null id is bound as SQL NULL instead of calling bindString with null.
        if (value.getEventID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventID());
        }
        // The date is stored as a long produced by the shared converter; reads turn it back with
        // longToDate.
        stmt.bindLong(2, __dateTypeConverter.dateToLong(value.getEnabledDate()));
        final int _tmp_1;
        // True is stored as 1 and false as 0. The read side treats any nonzero value as true.
        _tmp_1 = value.getCheckedIn() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getExperiment1Completed() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getExperiment2Completed() ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getFeedbackGiven() ? 1 : 0;
        stmt.bindLong(6, _tmp_4);
      }
    };
    this.__preparedStmtOfCompleteFirstExperiment = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // These updates only ever set a flag to 1 and never clear it. If no row has the given
        // eventID, zero rows change and no error is raised.
        final String _query = "UPDATE EventExtras set experiment1Completed = 1 WHERE eventID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfCompleteSecondExperiment = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE EventExtras set experiment2Completed = 1 WHERE eventID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetCheckedIn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE EventExtras set checkedIn = 1 WHERE eventID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetFeedbackGiven = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE EventExtras set feedbackGiven = 1 WHERE eventID = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllExtras = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The condition 1 = 1 matches every row, so this empties the table.
        final String _query = "DELETE FROM EventExtras WHERE 1 = 1";
        return _query;
      }
    };
  }

  @Override
  public void addEvent(EventExtras extras) {
    // Room checks that no suspending transaction is open on this thread before doing blocking
    // work.
    __db.assertNotSuspendingTransaction();
    // The insert is committed only if setTransactionSuccessful is reached; if insert throws,
    // endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventExtras.insert(extras);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void completeFirstExperiment(String eventID) {
    __db.assertNotSuspendingTransaction();
    // The statement is shared, so the id is bound afresh on every call after acquiring it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfCompleteFirstExperiment.acquire();
    if (eventID == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, eventID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release happens after endTransaction and inside finally, so the statement returns to reuse
      // even when the update throws.
      __preparedStmtOfCompleteFirstExperiment.release(_stmt);
    }
  }

  @Override
  public void completeSecondExperiment(String eventID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCompleteSecondExperiment.acquire();
    if (eventID == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, eventID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Same acquire, bind, transact, release order as the first-experiment update, for the second
      // flag.
      __preparedStmtOfCompleteSecondExperiment.release(_stmt);
    }
  }

  @Override
  public void setCheckedIn(String eventID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetCheckedIn.acquire();
    if (eventID == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, eventID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Same pattern, setting checkedIn for the given id.
      __preparedStmtOfSetCheckedIn.release(_stmt);
    }
  }

  @Override
  public void setFeedbackGiven(String eventID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetFeedbackGiven.acquire();
    if (eventID == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, eventID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Same pattern, setting feedbackGiven for the given id.
      __preparedStmtOfSetFeedbackGiven.release(_stmt);
    }
  }

  @Override
  public void deleteAllExtras() {
    __db.assertNotSuspendingTransaction();
    // This statement has no placeholders, so nothing is bound before it runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllExtras.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllExtras.release(_stmt);
    }
  }

  @Override
  public LiveData<EventExtras> getExtras(String eventID) {
    final String _sql = "SELECT * FROM EventExtras WHERE eventID = ?";
    // The pooled query is sized for one argument, the eventID bound just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (eventID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventID);
    }
    // Room re-runs call() each time the EventExtras table is invalidated. The same bound statement
    // is reused, so the observed eventID is fixed when getExtras is called.
    return __db.getInvalidationTracker().createLiveData(new String[]{"EventExtras"}, new Callable<EventExtras>() {
      @Override
      public EventExtras call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up by name, so reads do not depend on table column order;
          // a missing column throws.
          final int _cursorIndexOfEventID = CursorUtil.getColumnIndexOrThrow(_cursor, "eventID");
          final int _cursorIndexOfEnabledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "enabledDate");
          final int _cursorIndexOfCheckedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "checkedIn");
          final int _cursorIndexOfExperiment1Completed = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1Completed");
          final int _cursorIndexOfExperiment2Completed = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2Completed");
          final int _cursorIndexOfFeedbackGiven = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackGiven");
          final EventExtras _result;
          // Only the first row is read and any others are ignored. With no match the LiveData
          // emits null.
          if(_cursor.moveToFirst()) {
            final String _tmpEventID;
            if (_cursor.isNull(_cursorIndexOfEventID)) {
              _tmpEventID = null;
            } else {
              _tmpEventID = _cursor.getString(_cursorIndexOfEventID);
            }
            final Date _tmpEnabledDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfEnabledDate);
            // The stored long is converted back through the same converter the insert used.
            _tmpEnabledDate = __dateTypeConverter.longToDate(_tmp);
            final boolean _tmpCheckedIn;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCheckedIn);
            // Any nonzero integer reads as true. For example, 1 gives true and 0 gives false.
            _tmpCheckedIn = _tmp_1 != 0;
            final boolean _tmpExperiment1Completed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfExperiment1Completed);
            _tmpExperiment1Completed = _tmp_2 != 0;
            final boolean _tmpExperiment2Completed;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfExperiment2Completed);
            _tmpExperiment2Completed = _tmp_3 != 0;
            final boolean _tmpFeedbackGiven;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfFeedbackGiven);
            _tmpFeedbackGiven = _tmp_4 != 0;
            _result = new EventExtras(_tmpEventID,_tmpEnabledDate,_tmpCheckedIn,_tmpExperiment1Completed,_tmpExperiment2Completed,_tmpFeedbackGiven);
          } else {
            _result = null;
          }
          // The cursor is closed in finally even when mapping throws, but the statement is kept
          // because later invalidations query it again.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when the callable is garbage-collected, since the
        // LiveData may run it many times.
        _statement.release();
      }
    });
  }

  @Override
  public EventExtras getExtrasDirect(String eventID) {
    final String _sql = "SELECT * FROM EventExtras WHERE eventID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (eventID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventID);
    }
    __db.assertNotSuspendingTransaction();
    // Unlike getExtras, this runs the query once, synchronously on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfEventID = CursorUtil.getColumnIndexOrThrow(_cursor, "eventID");
      final int _cursorIndexOfEnabledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "enabledDate");
      final int _cursorIndexOfCheckedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "checkedIn");
      final int _cursorIndexOfExperiment1Completed = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment1Completed");
      final int _cursorIndexOfExperiment2Completed = CursorUtil.getColumnIndexOrThrow(_cursor, "experiment2Completed");
      final int _cursorIndexOfFeedbackGiven = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackGiven");
      final EventExtras _result;
      // The mapping matches the LiveData path; with no matching row the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpEventID;
        if (_cursor.isNull(_cursorIndexOfEventID)) {
          _tmpEventID = null;
        } else {
          _tmpEventID = _cursor.getString(_cursorIndexOfEventID);
        }
        final Date _tmpEnabledDate;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfEnabledDate);
        _tmpEnabledDate = __dateTypeConverter.longToDate(_tmp);
        final boolean _tmpCheckedIn;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCheckedIn);
        _tmpCheckedIn = _tmp_1 != 0;
        final boolean _tmpExperiment1Completed;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfExperiment1Completed);
        _tmpExperiment1Completed = _tmp_2 != 0;
        final boolean _tmpExperiment2Completed;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfExperiment2Completed);
        _tmpExperiment2Completed = _tmp_3 != 0;
        final boolean _tmpFeedbackGiven;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfFeedbackGiven);
        _tmpFeedbackGiven = _tmp_4 != 0;
        _result = new EventExtras(_tmpEventID,_tmpEnabledDate,_tmpCheckedIn,_tmpExperiment1Completed,_tmpExperiment2Completed,_tmpFeedbackGiven);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released straight after the single query, in finally, so it returns to
      // the pool even when reading fails.
      _statement.release();
    }
  }
}
