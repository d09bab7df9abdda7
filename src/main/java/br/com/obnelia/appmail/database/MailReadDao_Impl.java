/*
 * Carries out MailReadDao on a RoomDatabase. Writes go through three entity adapters and two
 * shared delete statements, all built once in the constructor; reads acquire a pooled
 * RoomSQLiteQuery, bind it, run it and release it on every call. Each write opens its own
 * transaction and marks it successful only after the statement ran, so if the statement throws,
 * endTransaction in the finally block rolls it back. Reads map each cursor row to a MailRead by
 * column name, keeping SQL NULL as null for the string and blob columns. Every public method first
 * asserts that no suspending transaction is open on the calling thread.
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
 * Room data access for MailRead rows, the reading cache index. The mail bodies live in files;
 * these rows keep their paths. Adding the same (email, folder, uid) again replaces the row.
 */
public final class MailReadDao_Impl implements MailReadDao {
  /**
   * Every adapter and statement below is bound to this database, and it owns the transaction that
   * each method opens and closes.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MailRead> __insertionAdapterOfMailRead;

  private final EntityDeletionOrUpdateAdapter<MailRead> __deletionAdapterOfMailRead;

  private final EntityDeletionOrUpdateAdapter<MailRead> __updateAdapterOfMailRead;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  /**
   * Builds every adapter and shared statement once; each one holds the SQL its createQuery returns
   * and is reused by all later calls.
   */
  public MailReadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column list in the INSERT fixes the bind indexes below: email 1, folder 2, uid 3,
    // jsonMailCompress 4, dateTimeMillis 5, pathMail 6; changing one side without the other shifts
    // values into the wrong columns.
    this.__insertionAdapterOfMailRead = new EntityInsertionAdapter<MailRead>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MailRead` (`email`,`folder`,`uid`,`jsonMailCompress`,`dateTimeMillis`,`pathMail`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailRead value) {
        // Object columns are bound as NULL when absent, while uid and dateTimeMillis are
        // primitives and are always bound as numbers.
        if (value.getEmail() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEmail());
        }
        if (value.getFolder() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFolder());
        }
        statement.bindLong(3, value.getUid());
        if (value.getJsonMailCompress() == null) {
          statement.bindNull(4);
        } else {
          statement.bindBlob(4, value.getJsonMailCompress());
        }
        statement.bindLong(5, value.getDateTimeMillis());
        if (value.getPathMail() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getPathMail());
        }
      }
    };
    // Matches on the three key columns only, so the other fields of the passed model play no part
    // in which row goes.
    this.__deletionAdapterOfMailRead = new EntityDeletionOrUpdateAdapter<MailRead>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MailRead` WHERE `email` = ? AND `folder` = ? AND `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailRead value) {
        if (value.getEmail() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEmail());
        }
        if (value.getFolder() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFolder());
        }
        statement.bindLong(3, value.getUid());
      }
    };
    // Binds all six columns as the new values (1 to 6) and then the key again (7 to 9) for the
    // WHERE clause. Because both come from the same model, the key columns are rewritten with
    // their own values and only the other three really change. OR ABORT makes a constraint
    // violation fail the statement and throw.
    this.__updateAdapterOfMailRead = new EntityDeletionOrUpdateAdapter<MailRead>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `MailRead` SET `email` = ?,`folder` = ?,`uid` = ?,`jsonMailCompress` = ?,`dateTimeMillis` = ?,`pathMail` = ? WHERE `email` = ? AND `folder` = ? AND `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailRead value) {
        if (value.getEmail() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEmail());
        }
        if (value.getFolder() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFolder());
        }
        statement.bindLong(3, value.getUid());
        if (value.getJsonMailCompress() == null) {
          statement.bindNull(4);
        } else {
          statement.bindBlob(4, value.getJsonMailCompress());
        }
        statement.bindLong(5, value.getDateTimeMillis());
        if (value.getPathMail() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getPathMail());
        }
        if (value.getEmail() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getEmail());
        }
        if (value.getFolder() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getFolder());
        }
        statement.bindLong(9, value.getUid());
      }
    };
    // acquire hands this cached statement to one caller at a time; a second caller meanwhile gets
    // a new one, so release has to follow every use.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MailRead WHERE email = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MailRead";
        return _query;
      }
    };
  }

  /**
   * Returns the rowid SQLite gave the inserted or replacing row. The insert and its commit share
   * one transaction, and endTransaction in finally rolls the transaction back if insertAndReturnId
   * throws.
   */
  @Override
  public Long add(final MailRead model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfMailRead.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A model that matches no row deletes nothing and raises no error.
   */
  @Override
  public void remove(final MailRead model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMailRead.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The number of changed rows that handle returns is not passed on, so a caller cannot tell
   * whether any row matched.
   */
  @Override
  public void update(final MailRead model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMailRead.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The account is bound before the transaction opens. A null account binds NULL, and because
   * email = NULL is never true in SQL, nothing is deleted then.
   */
  @Override
  public void clear(final String account) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    int _argIndex = 1;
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
      // Given back only after the transaction has ended, on success and on failure alike, so the
      // next acquire can reuse the cached statement.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Deletes the rows of every account in one transaction; this method touches only table rows.
   */
  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  /**
   * Binds email, folder and uid as arguments 1 to 3 of a pooled query and reads at most the first
   * row; with no match it returns null. Column indexes are looked up by name once, before any row
   * is read, and the lookup throws if a column is missing.
   */
  @Override
  public MailRead get(final String email, final String folder, final int uid) {
    final String _sql = "SELECT * FROM MailRead WHERE email = ? AND folder = ? AND uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 2;
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, uid);
    // Runs after binding but before the query, so a call from inside a suspending transaction
    // throws before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    // false and null: the cursor is read directly without first being copied into memory, and no
    // cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfJsonMailCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonMailCompress");
      final int _cursorIndexOfDateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimeMillis");
      final int _cursorIndexOfPathMail = CursorUtil.getColumnIndexOrThrow(_cursor, "pathMail");
      final MailRead _result;
      // moveToFirst is false on an empty result, which leads to the null below; any further rows
      // are never read.
      if(_cursor.moveToFirst()) {
        final MailRead _item;
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpFolder;
        if (_cursor.isNull(_cursorIndexOfFolder)) {
          _tmpFolder = null;
        } else {
          _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
        }
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        final byte[] _tmpJsonMailCompress;
        if (_cursor.isNull(_cursorIndexOfJsonMailCompress)) {
          _tmpJsonMailCompress = null;
        } else {
          _tmpJsonMailCompress = _cursor.getBlob(_cursorIndexOfJsonMailCompress);
        }
        final long _tmpDateTimeMillis;
        _tmpDateTimeMillis = _cursor.getLong(_cursorIndexOfDateTimeMillis);
        final String _tmpPathMail;
        if (_cursor.isNull(_cursorIndexOfPathMail)) {
          _tmpPathMail = null;
        } else {
          _tmpPathMail = _cursor.getString(_cursorIndexOfPathMail);
        }
        // The six constructor arguments follow the table's column order.
        _item = new MailRead(_tmpEmail,_tmpFolder,_tmpUid,_tmpJsonMailCompress,_tmpDateTimeMillis,_tmpPathMail);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally covers the no-row path and a
      // throw while reading.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * COUNT(*) yields one row even when nothing matches, so the result is 0 then; the else branch
   * only covers a cursor that has no row at all. A null email or folder binds NULL, matches
   * nothing and also gives 0.
   */
  @Override
  public int count(final String email, final String folder, final int uid) {
    final String _sql = "SELECT COUNT(*) FROM MailRead WHERE email = ? AND folder = ? AND uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 2;
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The comparison is strict: with a cutoff of 1000, a row at 999 is returned and a row at exactly
   * 1000 is not. The list is sized from the cursor count and is empty, never null, when nothing
   * matches; the query has no ORDER BY, so rows come in no set order.
   */
  @Override
  public List<MailRead> getPrevious(final long dateTimeMillis) {
    final String _sql = "SELECT * FROM MailRead WHERE dateTimeMillis < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dateTimeMillis);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfJsonMailCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonMailCompress");
      final int _cursorIndexOfDateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimeMillis");
      final int _cursorIndexOfPathMail = CursorUtil.getColumnIndexOrThrow(_cursor, "pathMail");
      final List<MailRead> _result = new ArrayList<MailRead>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MailRead _item;
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpFolder;
        if (_cursor.isNull(_cursorIndexOfFolder)) {
          _tmpFolder = null;
        } else {
          _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
        }
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        final byte[] _tmpJsonMailCompress;
        if (_cursor.isNull(_cursorIndexOfJsonMailCompress)) {
          _tmpJsonMailCompress = null;
        } else {
          _tmpJsonMailCompress = _cursor.getBlob(_cursorIndexOfJsonMailCompress);
        }
        final long _tmpDateTimeMillis;
        _tmpDateTimeMillis = _cursor.getLong(_cursorIndexOfDateTimeMillis);
        final String _tmpPathMail;
        if (_cursor.isNull(_cursorIndexOfPathMail)) {
          _tmpPathMail = null;
        } else {
          _tmpPathMail = _cursor.getString(_cursorIndexOfPathMail);
        }
        _item = new MailRead(_tmpEmail,_tmpFolder,_tmpUid,_tmpJsonMailCompress,_tmpDateTimeMillis,_tmpPathMail);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the type converters this access needs; there are none, because every column maps to a
   * string, a number or a blob.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
