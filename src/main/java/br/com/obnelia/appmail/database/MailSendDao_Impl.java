/*
 * Carries out MailSendDao on a RoomDatabase. An insertion adapter, a deletion adapter and two
 * shared delete statements are built once in the constructor, and each read binds and releases its
 * own pooled query. Rows are matched by id alone in remove and get, and by account email in
 * getList, count and clear. Each write runs in its own transaction, which rolls back unless it is
 * marked successful. Reads map each row column by column and keep SQL NULL as null for every
 * column, the numeric ones included.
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
 * Room data access for MailSend rows, the outbox. remoteUid is not a constructor argument of
 * MailSend, so reads set it after construction.
 */
public final class MailSendDao_Impl implements MailSendDao {
  /**
   * Owns the transactions opened below and is shared by every adapter and statement of this class.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MailSend> __insertionAdapterOfMailSend;

  private final EntityDeletionOrUpdateAdapter<MailSend> __deletionAdapterOfMailSend;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public MailSendDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR ABORT, inserting an id that already exists fails the statement and throws, leaving
    // the table as it was.
    this.__insertionAdapterOfMailSend = new EntityInsertionAdapter<MailSend>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `MailSend` (`id`,`referenceId`,`email`,`jsonMail`,`pathMail`,`remoteUid`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailSend value) {
        // Every field here is a nullable object, so each one is checked and bound as NULL when
        // absent, remoteUid included.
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
      }
    };
    // Deletes by id only. A model whose id is null binds NULL, and id = NULL matches no row, so
    // nothing is deleted.
    this.__deletionAdapterOfMailSend = new EntityDeletionOrUpdateAdapter<MailSend>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MailSend` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailSend value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
      }
    };
    // Compiled once for this DAO; acquire lends the cached statement to one caller at a time, and
    // release gives it back.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MailSend WHERE email = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MailSend";
        return _query;
      }
    };
  }

  /**
   * Returns the SQLite rowid of the inserted row. The insert runs inside a transaction that
   * commits only if insertAndReturnId did not throw.
   */
  @Override
  public Long add(final MailSend model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfMailSend.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A model with no matching id removes nothing and raises no error.
   */
  @Override
  public void remove(final MailSend model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMailSend.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes only the given account's pending sends. A null account binds NULL and deletes nothing.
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
      // Released in finally so the cached statement is returned even when the delete throws.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Empties the outbox of every account in one transaction.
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
   * Binds the id and reads at most the first row; an id with no row returns null.
   */
  @Override
  public MailSend get(final long id) {
    final String _sql = "SELECT * FROM MailSend WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceId");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfJsonMail = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonMail");
      final int _cursorIndexOfPathMail = CursorUtil.getColumnIndexOrThrow(_cursor, "pathMail");
      final int _cursorIndexOfRemoteUid = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUid");
      final MailSend _result;
      if(_cursor.moveToFirst()) {
        final MailSend _item;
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
        // The constructor takes five columns in table order, and remoteUid is set on the next
        // line.
        _item = new MailSend(_tmpId,_tmpReferenceId,_tmpEmail,_tmpJsonMail,_tmpPathMail);
        _item.setRemoteUid(_tmpRemoteUid);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Rows come in no set order because, unlike getListId, this query has no ORDER BY. An account
   * with no sends yields an empty list, and a null account binds NULL and also matches nothing.
   */
  @Override
  public List<MailSend> getList(final String account) {
    final String _sql = "SELECT * FROM MailSend WHERE email = ?";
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
      final List<MailSend> _result = new ArrayList<MailSend>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MailSend _item;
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
        _item = new MailSend(_tmpId,_tmpReferenceId,_tmpEmail,_tmpJsonMail,_tmpPathMail);
        _item.setRemoteUid(_tmpRemoteUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds no arguments. Only id is selected, so it is read at cursor index 0, and the ascending
   * ORDER BY puts smaller ids first.
   */
  @Override
  public List<Long> getListId() {
    final String _sql = "SELECT id FROM MailSend ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // A NULL id would be added to the list as null rather than skipped, so callers unboxing
        // these values must expect it.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * COUNT(*) returns one row even when the account has no sends, so the result is 0 then; a null
   * account binds NULL and also counts 0.
   */
  @Override
  public int count(final String account) {
    final String _sql = "SELECT COUNT(*) FROM MailSend WHERE email = ?";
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
   * Lists the type converters this access needs; there are none, because every column is a string
   * or a number.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
