/*
 * Stores and reads CalendarEventModel rows. The constructor builds one insert-or-replace adapter,
 * one update adapter and three pooled delete statements: one removes a single event, one removes
 * every event of an account, and one removes the whole table. Each write runs in its own
 * transaction, which commits only if its statement does not throw. listAll maps every row back
 * into a model column by column. dateStart, dateEnd and allDay are bound without null checks, and
 * allDay is kept as 1 or 0.
 */
package br.com.obnelia.appmail.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room data access for CalendarEventModel rows, keyed by (uid, email). Adding an edited event
 * replaces the stored one.
 */
public final class CalendarEventModelDao_Impl implements CalendarEventModelDao {
  /**
   * Shared by the adapters and every call below.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE deletes any row with the same uid and email before inserting, so the rowid
   * that add returns can differ from the earlier one.
   */
  private final EntityInsertionAdapter<CalendarEventModel> __insertionAdapterOfCalendarEventModel;

  /**
   * Sets all twelve columns and matches on the uid and email taken from the same model, so update
   * cannot move an event to another uid or account; that needs delete followed by add.
   */
  private final EntityDeletionOrUpdateAdapter<CalendarEventModel> __updateAdapterOfCalendarEventModel;

  /**
   * Pooled delete of one event by uid and email; released after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Pooled delete of every event for one account.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Pooled delete of the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public CalendarEventModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCalendarEventModel = new EntityInsertionAdapter<CalendarEventModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CalendarEventModel` (`uid`,`email`,`name`,`description`,`dateStart`,`dateEnd`,`allDay`,`ruleEnd`,`ruleFrequency`,`ruleFrequencyValue`,`ruleExcludedDates`,`reminder`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CalendarEventModel value) {
        // Placeholders 1 to 12 follow the column list of the INSERT; nullable fields become SQL
        // NULL when absent.
        if (value.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUid());
        }
        if (value.getEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getEmail());
        }
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getDescription());
        }
        // dateStart and dateEnd are non-null longs, so they are bound directly with no NULL
        // branch.
        statement.bindLong(5, value.getDateStart());
        statement.bindLong(6, value.getDateEnd());
        // allDay becomes 1 for true and 0 for false; listAll turns any nonzero value back into
        // true.
        final int _tmp6 = value.getAllDay() ? 1 : 0;
        statement.bindLong(7, _tmp6);
        if (value.getRuleEnd() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, value.getRuleEnd());
        }
        if (value.getRuleFrequency() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getRuleFrequency());
        }
        if (value.getRuleFrequencyValue() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getRuleFrequencyValue());
        }
        if (value.getRuleExcludedDates() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getRuleExcludedDates());
        }
        if (value.getReminder() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, value.getReminder());
        }
      }
    };
    this.__updateAdapterOfCalendarEventModel = new EntityDeletionOrUpdateAdapter<CalendarEventModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `CalendarEventModel` SET `uid` = ?,`email` = ?,`name` = ?,`description` = ?,`dateStart` = ?,`dateEnd` = ?,`allDay` = ?,`ruleEnd` = ?,`ruleFrequency` = ?,`ruleFrequencyValue` = ?,`ruleExcludedDates` = ?,`reminder` = ? WHERE `uid` = ? AND `email` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CalendarEventModel value) {
        if (value.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUid());
        }
        if (value.getEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getEmail());
        }
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getDescription());
        }
        statement.bindLong(5, value.getDateStart());
        statement.bindLong(6, value.getDateEnd());
        final int _tmp6 = value.getAllDay() ? 1 : 0;
        statement.bindLong(7, _tmp6);
        if (value.getRuleEnd() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, value.getRuleEnd());
        }
        if (value.getRuleFrequency() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getRuleFrequency());
        }
        if (value.getRuleFrequencyValue() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getRuleFrequencyValue());
        }
        if (value.getRuleExcludedDates() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getRuleExcludedDates());
        }
        if (value.getReminder() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, value.getReminder());
        }
        // Parameters 13 and 14 fill the WHERE clause; if no row has this uid and email, nothing
        // changes and no error is raised.
        if (value.getUid() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getUid());
        }
        if (value.getEmail() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getEmail());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CalendarEventModel WHERE uid = ? AND email = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CalendarEventModel WHERE email = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CalendarEventModel";
        return _query;
      }
    };
  }

  @Override
  public Long add(final CalendarEventModel model) {
    // Room's guard against calling this blocking method from a coroutine context holding a
    // suspending transaction it is not inside.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the inserted row, not the uid and email key.
      final Long _result = __insertionAdapterOfCalendarEventModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CalendarEventModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count is discarded, so updating an event that is not stored silently does
      // nothing.
      __updateAdapterOfCalendarEventModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String uid, final String email) {
    __db.assertNotSuspendingTransaction();
    // Acquired before binding and released in finally after the transaction ends, so the pooled
    // statement is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null uid or email binds NULL, which matches no row, so nothing is deleted.
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    // uid and email take placeholders 1 and 2 in the order they appear in the WHERE clause;
    // swapping them would delete nothing or the wrong event.
    _argIndex = 2;
    if (email == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, email);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void clear(final String account) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    int _argIndex = 1;
    // Removes every event whose email equals account, whatever its uid, and leaves other accounts'
    // events in place; a null account binds NULL and removes nothing.
    if (account == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, account);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // Empties the table for all accounts in one statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<CalendarEventModel> listAll() {
    final String _sql = "SELECT * FROM CalendarEventModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor; it stays open until the finally block closes it and releases
    // the pooled query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDateStart = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStart");
      final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
      final int _cursorIndexOfAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "allDay");
      final int _cursorIndexOfRuleEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleEnd");
      final int _cursorIndexOfRuleFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleFrequency");
      final int _cursorIndexOfRuleFrequencyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleFrequencyValue");
      final int _cursorIndexOfRuleExcludedDates = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleExcludedDates");
      final int _cursorIndexOfReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder");
      // Sized to the row count, so no rows gives an empty list, not null; without ORDER BY, the
      // list order is whatever SQLite returns.
      final List<CalendarEventModel> _result = new ArrayList<CalendarEventModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CalendarEventModel _item;
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final long _tmpDateStart;
        // Read without a NULL check because the model's dateStart and dateEnd are non-null, and
        // writes always bind a value for them.
        _tmpDateStart = _cursor.getLong(_cursorIndexOfDateStart);
        final long _tmpDateEnd;
        _tmpDateEnd = _cursor.getLong(_cursorIndexOfDateEnd);
        final boolean _tmpAllDay;
        final int _tmp_allDay;
        _tmp_allDay = _cursor.getInt(_cursorIndexOfAllDay);
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false, and a stored 2
        // would also give true.
        _tmpAllDay = _tmp_allDay != 0;
        final Long _tmpRuleEnd;
        if (_cursor.isNull(_cursorIndexOfRuleEnd)) {
          _tmpRuleEnd = null;
        } else {
          _tmpRuleEnd = _cursor.getLong(_cursorIndexOfRuleEnd);
        }
        final String _tmpRuleFrequency;
        if (_cursor.isNull(_cursorIndexOfRuleFrequency)) {
          _tmpRuleFrequency = null;
        } else {
          _tmpRuleFrequency = _cursor.getString(_cursorIndexOfRuleFrequency);
        }
        final String _tmpRuleFrequencyValue;
        if (_cursor.isNull(_cursorIndexOfRuleFrequencyValue)) {
          _tmpRuleFrequencyValue = null;
        } else {
          _tmpRuleFrequencyValue = _cursor.getString(_cursorIndexOfRuleFrequencyValue);
        }
        final String _tmpRuleExcludedDates;
        if (_cursor.isNull(_cursorIndexOfRuleExcludedDates)) {
          _tmpRuleExcludedDates = null;
        } else {
          _tmpRuleExcludedDates = _cursor.getString(_cursorIndexOfRuleExcludedDates);
        }
        final Long _tmpReminder;
        if (_cursor.isNull(_cursorIndexOfReminder)) {
          _tmpReminder = null;
        } else {
          _tmpReminder = _cursor.getLong(_cursorIndexOfReminder);
        }
        _item = new CalendarEventModel(_tmpUid,_tmpEmail,_tmpName,_tmpDescription,_tmpDateStart,_tmpDateEnd,_tmpAllDay,_tmpRuleEnd,_tmpRuleFrequency,_tmpRuleFrequencyValue,_tmpRuleExcludedDates,_tmpReminder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports no type converters: every column maps to a String, long or Boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
