/*
 * Runs the MailDraftDao operations on the Room database. Writes open a transaction, run a
 * statement built once in the constructor, mark success and end the transaction in finally, so an
 * exception rolls the write back. Reads bind their argument into a pooled query, map cursor
 * columns by name into MailDraft objects, and close the cursor and release the query in finally.
 * Get, update and remove match a draft by id alone, while getList and clear use the email column
 * as the account.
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
 * Room data access for MailDraft rows, the local drafts.
 */
public final class MailDraftDao_Impl implements MailDraftDao {
  /**
   * Every method uses this database for its transaction or query.
   */
  private final RoomDatabase __db;

  /**
   * Used by add; binds all six columns, id included, in the order of the INSERT column list.
   */
  private final EntityInsertionAdapter<MailDraft> __insertionAdapterOfMailDraft;

  /**
   * Used by remove; binds only id, so a draft is matched whatever its other fields hold.
   */
  private final EntityDeletionOrUpdateAdapter<MailDraft> __deletionAdapterOfMailDraft;

  /**
   * Used by update; binds six SET values and then id again for WHERE, seven values in all.
   */
  private final EntityDeletionOrUpdateAdapter<MailDraft> __updateAdapterOfMailDraft;

  /**
   * Reused by every clear call through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public MailDraftDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMailDraft = new EntityInsertionAdapter<MailDraft>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes adding a draft whose id already exists throw a constraint error instead
        // of overwriting the row, unlike the OR REPLACE insert used for contacts.
        return "INSERT OR ABORT INTO `MailDraft` (`id`,`referenceId`,`email`,`jsonMail`,`pathMail`,`remoteUid`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailDraft value) {
        // A null id is bound as NULL; add then returns the row id SQLite reports for the new row.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        // referenceId and remoteUid are nullable Longs, bound as integers or as NULL.
        if (value.getReferenceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, value.getReferenceId());
        }
        if (value.getEmail() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getEmail());
        }
        if (value.getJsonMail() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getJsonMail());
        }
        if (value.getPathMail() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getPathMail());
        }
        if (value.getRemoteUid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getRemoteUid());
        }
      }
    };
    this.__deletionAdapterOfMailDraft = new EntityDeletionOrUpdateAdapter<MailDraft>(__db) {
      @Override
      public String createQuery() {
        // Matches by id only; a draft whose id is null binds NULL, which matches no row, so
        // removing it deletes nothing.
        return "DELETE FROM `MailDraft` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailDraft value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfMailDraft = new EntityDeletionOrUpdateAdapter<MailDraft>(__db) {
      @Override
      public String createQuery() {
        // SET writes back the same id that WHERE matches on, so update rewrites every other column
        // of that draft but never its id; with no matching row nothing changes.
        return "UPDATE OR ABORT `MailDraft` SET `id` = ?,`referenceId` = ?,`email` = ?,`jsonMail` = ?,`pathMail` = ?,`remoteUid` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailDraft value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getReferenceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, value.getReferenceId());
        }
        if (value.getEmail() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getEmail());
        }
        if (value.getJsonMail() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getJsonMail());
        }
        if (value.getPathMail() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getPathMail());
        }
        if (value.getRemoteUid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getRemoteUid());
        }
        // Position 7 repeats id for the WHERE clause.
        if (value.getId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, value.getId());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The account is kept in the email column, so clear removes every draft whose email equals
        // the given account.
        final String _query = "DELETE FROM MailDraft WHERE email = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MailDraft";
        return _query;
      }
    };
  }

  @Override
  public Long add(final MailDraft model) {
    // Throws before any database work when called from a suspending transaction's coroutine
    // context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A duplicate id throws here, setTransactionSuccessful is skipped, and the finally rolls the
      // transaction back.
      final Long _result = __insertionAdapterOfMailDraft.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final MailDraft model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A missing row is not an error; the delete simply affects no row.
      __deletionAdapterOfMailDraft.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MailDraft model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are matched on id, so an unsaved draft with a null id updates nothing.
      __updateAdapterOfMailDraft.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear(final String account) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    int _argIndex = 1;
    // A null account binds NULL, which equals nothing in SQL, so no draft is deleted.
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
      // Released after the transaction ends, whether the delete succeeded or threw.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // Removes the drafts of every account, unlike clear.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public MailDraft get(final long id) {
    final String _sql = "SELECT * FROM MailDraft WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is a primitive long here, so there is no null case to bind.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so a column missing from the table throws rather than being
      // read from the wrong position.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceId");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfJsonMail = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonMail");
      final int _cursorIndexOfPathMail = CursorUtil.getColumnIndexOrThrow(_cursor, "pathMail");
      final int _cursorIndexOfRemoteUid = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUid");
      final MailDraft _result;
      // Only the first row is read; when no draft has this id the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final MailDraft _item;
        final Long _tmpId;
        // isNull is checked first so a NULL column becomes a null Long rather than whatever
        // getLong returns for NULL.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpReferenceId;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReferenceId = null;
        } else {
          _tmpReferenceId = _cursor.getLong(_cursorIndexOfReferenceId);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpJsonMail;
        if (_cursor.isNull(_cursorIndexOfJsonMail)) {
          _tmpJsonMail = null;
        } else {
          _tmpJsonMail = _cursor.getString(_cursorIndexOfJsonMail);
        }
        final String _tmpPathMail;
        if (_cursor.isNull(_cursorIndexOfPathMail)) {
          _tmpPathMail = null;
        } else {
          _tmpPathMail = _cursor.getString(_cursorIndexOfPathMail);
        }
        final Long _tmpRemoteUid;
        if (_cursor.isNull(_cursorIndexOfRemoteUid)) {
          _tmpRemoteUid = null;
        } else {
          _tmpRemoteUid = _cursor.getLong(_cursorIndexOfRemoteUid);
        }
        // Constructor arguments follow the entity's field order, not the cursor's column order.
        _item = new MailDraft(_tmpId,_tmpReferenceId,_tmpEmail,_tmpJsonMail,_tmpPathMail,_tmpRemoteUid);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closed in finally so the cursor and pooled query are freed even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MailDraft> getList(final String account) {
    // With no ORDER BY, the query does not fix the order in which drafts come back.
    final String _sql = "SELECT * FROM MailDraft WHERE email = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceId");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfJsonMail = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonMail");
      final int _cursorIndexOfPathMail = CursorUtil.getColumnIndexOrThrow(_cursor, "pathMail");
      final int _cursorIndexOfRemoteUid = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUid");
      // Pre-sized to the row count; an account with no drafts gives an empty list, not null.
      final List<MailDraft> _result = new ArrayList<MailDraft>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MailDraft _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpReferenceId;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReferenceId = null;
        } else {
          _tmpReferenceId = _cursor.getLong(_cursorIndexOfReferenceId);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpJsonMail;
        if (_cursor.isNull(_cursorIndexOfJsonMail)) {
          _tmpJsonMail = null;
        } else {
          _tmpJsonMail = _cursor.getString(_cursorIndexOfJsonMail);
        }
        final String _tmpPathMail;
        if (_cursor.isNull(_cursorIndexOfPathMail)) {
          _tmpPathMail = null;
        } else {
          _tmpPathMail = _cursor.getString(_cursorIndexOfPathMail);
        }
        final Long _tmpRemoteUid;
        if (_cursor.isNull(_cursorIndexOfRemoteUid)) {
          _tmpRemoteUid = null;
        } else {
          _tmpRemoteUid = _cursor.getLong(_cursorIndexOfRemoteUid);
        }
        _item = new MailDraft(_tmpId,_tmpReferenceId,_tmpEmail,_tmpJsonMail,_tmpPathMail,_tmpRemoteUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the pooled query whether the loop finished or threw.
      _statement.release();
    }
  }

  /**
   * The draft columns are plain longs and strings, so no type converters are listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
