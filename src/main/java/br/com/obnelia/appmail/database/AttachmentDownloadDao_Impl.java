/*
 * Maps AttachmentDownload objects to and from table rows for every call the DAO declares. The
 * constructor builds an insert-or-replace adapter, a keyed update adapter and two pooled delete
 * statements once. The list delete cannot be pooled, because its SQL text depends on how many ids
 * it receives, so it is compiled on each call. Every write runs in its own transaction, which
 * commits only when the statement does not throw. The three reads share the same column-by-column
 * mapping and differ only in their WHERE clause and in returning one row or a list.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room data access for AttachmentDownload rows, one per attachment; adding an attachment again
 * replaces its row.
 */
public final class AttachmentDownloadDao_Impl implements AttachmentDownloadDao {
  /**
   * Shared by every adapter and call below.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AttachmentDownload> __insertionAdapterOfAttachmentDownload;

  /**
   * Sets every column from the model and matches on attachmentId, which it binds twice from the
   * same value, so a row's key never changes through update.
   */
  private final EntityDeletionOrUpdateAdapter<AttachmentDownload> __updateAdapterOfAttachmentDownload;

  /**
   * Pooled single-id delete; each use must release it after the transaction ends.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemove;

  /**
   * Pooled whole-table delete, acquired and released the same way as the single-id delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public AttachmentDownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttachmentDownload = new EntityInsertionAdapter<AttachmentDownload>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AttachmentDownload` (`attachmentId`,`filename`,`mediaType`,`path`,`requestId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AttachmentDownload value) {
        // Parameters 1 to 5 follow the column list in this INSERT; a null field is stored as SQL
        // NULL.
        if (value.getAttachmentId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getAttachmentId());
        }
        if (value.getFilename() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFilename());
        }
        if (value.getMediaType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMediaType());
        }
        if (value.getPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getPath());
        }
        // A null requestId is stored as NULL, so getByRequestId, which always binds a number, can
        // never find that row.
        if (value.getRequestId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getRequestId());
        }
      }
    };
    this.__updateAdapterOfAttachmentDownload = new EntityDeletionOrUpdateAdapter<AttachmentDownload>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AttachmentDownload` SET `attachmentId` = ?,`filename` = ?,`mediaType` = ?,`path` = ?,`requestId` = ? WHERE `attachmentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AttachmentDownload value) {
        if (value.getAttachmentId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getAttachmentId());
        }
        if (value.getFilename() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFilename());
        }
        if (value.getMediaType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMediaType());
        }
        if (value.getPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getPath());
        }
        if (value.getRequestId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getRequestId());
        }
        // Parameter 6 is the WHERE key; a model whose attachmentId has no row changes nothing and
        // throws nothing.
        if (value.getAttachmentId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getAttachmentId());
        }
      }
    };
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AttachmentDownload WHERE attachmentId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AttachmentDownload";
        return _query;
      }
    };
  }

  @Override
  public Long add(final AttachmentDownload model) {
    // Room's check that this blocking call is not made from a coroutine context carrying a
    // suspending transaction it is not inside.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The result is the table's SQLite rowid for the new row, not the attachmentId string.
      final Long _result = __insertionAdapterOfAttachmentDownload.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AttachmentDownload model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of rows changed is discarded, so updating a record that is not stored silently
      // does nothing.
      __updateAdapterOfAttachmentDownload.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final String attachmentId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before binding and released in finally after endTransaction, so the pooled
    // statement is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    int _argIndex = 1;
    // A null id binds NULL, which equals nothing in SQL, so the call deletes no rows.
    if (attachmentId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, attachmentId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every download record at once; on an empty table it simply changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public void remove(final List<String> attachmentIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built per call because the IN list needs one placeholder per id: for three ids it
    // becomes DELETE FROM AttachmentDownload WHERE attachmentId IN (?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM AttachmentDownload WHERE attachmentId IN (");
    final int _inputSize = attachmentIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh each time rather than taken from a pool, since the text varies with the list
    // size; a list longer than SQLite's limit on bound parameters fails at this point.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound in list order starting at 1; a null entry binds NULL and matches no row, while
    // a duplicate id just binds the same value twice.
    for (String _item : attachmentIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The transaction begins only after the statement is built and bound, so a failure while
    // binding leaves nothing to roll back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AttachmentDownload get(final String attachmentId) {
    final String _sql = "SELECT * FROM AttachmentDownload WHERE attachmentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (attachmentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, attachmentId);
    }
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor, so it reads from the database until the finally block closes
    // it and releases the pooled query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once before reading, and a missing column throws
      // rather than mapping the wrong field.
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentId");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
      final AttachmentDownload _result;
      // attachmentId is the key, so at most one row can match; no match returns null.
      if(_cursor.moveToFirst()) {
        final AttachmentDownload _item;
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final String _tmpMediaType;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final Long _tmpRequestId;
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _tmpRequestId = null;
        } else {
          _tmpRequestId = _cursor.getLong(_cursorIndexOfRequestId);
        }
        _item = new AttachmentDownload(_tmpAttachmentId,_tmpFilename,_tmpMediaType,_tmpPath,_tmpRequestId);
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

  @Override
  public AttachmentDownload getByRequestId(final long requestId) {
    final String _sql = "SELECT * FROM AttachmentDownload WHERE requestId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // requestId is a primitive here, so it is always bound as a number and never as NULL.
    _statement.bindLong(_argIndex, requestId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentId");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
      final AttachmentDownload _result;
      // If more than one row shares this requestId, only the first row the cursor yields is
      // returned, and with no ORDER BY that choice is not fixed; no match returns null.
      if(_cursor.moveToFirst()) {
        final AttachmentDownload _item;
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final String _tmpMediaType;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final Long _tmpRequestId;
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _tmpRequestId = null;
        } else {
          _tmpRequestId = _cursor.getLong(_cursorIndexOfRequestId);
        }
        _item = new AttachmentDownload(_tmpAttachmentId,_tmpFilename,_tmpMediaType,_tmpPath,_tmpRequestId);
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

  @Override
  public List<AttachmentDownload> all() {
    final String _sql = "SELECT * FROM AttachmentDownload";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentId");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
      // Sized to the row count up front; an empty table gives an empty list, never null.
      final List<AttachmentDownload> _result = new ArrayList<AttachmentDownload>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext reads each row, the first included,
      // exactly once.
      while(_cursor.moveToNext()) {
        final AttachmentDownload _item;
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final String _tmpMediaType;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final Long _tmpRequestId;
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _tmpRequestId = null;
        } else {
          _tmpRequestId = _cursor.getLong(_cursorIndexOfRequestId);
        }
        _item = new AttachmentDownload(_tmpAttachmentId,_tmpFilename,_tmpMediaType,_tmpPath,_tmpRequestId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports no type converters: every column is a String or a Long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
