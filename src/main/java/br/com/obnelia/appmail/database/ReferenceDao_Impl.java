/*
 * Stores, removes and looks up Reference rows in a Room database, where each row holds an id, an
 * email, a folder, a uid and a send type. The constructor prepares an insert adapter, a
 * delete-by-id adapter and two reusable delete statements on one RoomDatabase. Each write runs in
 * its own transaction that commits only when the statement completes. get reads back at most one
 * row by id and rebuilds the Reference from its columns.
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

import java.util.Collections;
import java.util.List;

public final class ReferenceDao_Impl implements ReferenceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Reference> __insertionAdapterOfReference;

  private final EntityDeletionOrUpdateAdapter<Reference> __deletionAdapterOfReference;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ReferenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReference = new EntityInsertionAdapter<Reference>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: an insert that breaks a constraint throws and writes nothing, unlike
        // MailStory's insert, which replaces the conflicting row.
        return "INSERT OR ABORT INTO `Reference` (`id`,`email`,`folder`,`uid`,`sendType`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Reference value) {
        // id is a boxed Long, so an unset id is bound as SQL NULL rather than as zero.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getEmail());
        }
        if (value.getFolder() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getFolder());
        }
        // uid is a primitive and is always bound, so this insert never stores NULL in that column.
        statement.bindLong(4, value.getUid());
        if (value.getSendType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSendType());
        }
      }
    };
    this.__deletionAdapterOfReference = new EntityDeletionOrUpdateAdapter<Reference>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone; a Reference whose id is null matches nothing, because id =
        // NULL is never true.
        return "DELETE FROM `Reference` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Reference value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Reference";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The account argument of clear is compared with the email column here.
        final String _query = "DELETE FROM Reference WHERE email = ?";
        return _query;
      }
    };
  }

  @Override
  public Long add(final Reference model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the new row. If the insert aborts, the exception skips
      // setTransactionSuccessful and endTransaction rolls back.
      final Long _result = __insertionAdapterOfReference.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final Reference model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting a Reference that has no stored row changes nothing and does not throw.
      __deletionAdapterOfReference.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the finally block, so it can be reused even when the
    // delete throws.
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

  @Override
  public void clear(final String account) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    int _argIndex = 1;
    // A null account binds NULL, and email = NULL never matches, so nothing is deleted.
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
  public Reference get(final long id) {
    // Only the first row is read. When no row has this id, get returns null, so get(5) on an empty
    // table returns null.
    final String _sql = "SELECT * FROM Reference WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfSendType = CursorUtil.getColumnIndexOrThrow(_cursor, "sendType");
      final Reference _result;
      // moveToFirst is false on an empty cursor, which takes the branch that returns null.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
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
        // uid is read with getInt to match the int passed to the Reference constructor.
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        final String _tmpSendType;
        if (_cursor.isNull(_cursorIndexOfSendType)) {
          _tmpSendType = null;
        } else {
          _tmpSendType = _cursor.getString(_cursorIndexOfSendType);
        }
        // Arguments go in the order id, email, folder, uid, sendType, the same order the insert
        // binds them.
        _result = new Reference(_tmpId,_tmpEmail,_tmpFolder,_tmpUid,_tmpSendType);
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
   * No type converters are needed because every column maps directly to a Long, a String or an
   * int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
