/*
 * Turns AttachmentBarcode objects into SQL parameters for the four DAO calls, and turns cursor
 * rows back into objects. Writes go through two adapters built once in the constructor, one for
 * insert-or-replace and one for a keyed update, and clearAll reuses a pooled delete statement.
 * Each write runs inside its own transaction, which commits only if the statement finishes without
 * throwing. The single read binds the key, maps the first row column by column, and closes the
 * cursor and releases the query in a finally block.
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

/**
 * Room data access for AttachmentBarcode rows. isAnswered is stored as 1, 0 or NULL.
 */
public final class AttachmentBarcodeDao_Impl implements AttachmentBarcodeDao {
  /**
   * Shared by every adapter and call below; statements are compiled against it and transactions
   * are opened on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once; its INSERT OR REPLACE means a second add with the same attachmentId deletes the
   * old row and inserts the new one instead of failing.
   */
  private final EntityInsertionAdapter<AttachmentBarcode> __insertionAdapterOfAttachmentBarcode;

  /**
   * Used by update; both the SET value and the WHERE key come from the same model, so an update
   * can never change a row's key.
   */
  private final EntityDeletionOrUpdateAdapter<AttachmentBarcode> __updateAdapterOfAttachmentBarcode;

  /**
   * Pooled statement: acquire hands back the compiled statement when it is free, so clearAll must
   * release it afterwards for reuse.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public AttachmentBarcodeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttachmentBarcode = new EntityInsertionAdapter<AttachmentBarcode>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AttachmentBarcode` (`attachmentId`,`type`,`value`,`date`,`barcode`,`barcodeDigitable`,`isAnswered`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AttachmentBarcode value) {
        // Placeholders 1 to 7 follow the column order in the INSERT text above; a null field
        // becomes SQL NULL rather than a default value.
        if (value.getAttachmentId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getAttachmentId());
        }
        if (value.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, value.getType());
        }
        if (value.getValue() == null) {
          statement.bindNull(3);
        } else {
          // The Float widens to double for SQLite; get reads it back with getFloat, so 12.5f comes
          // back as 12.5f.
          statement.bindDouble(3, value.getValue());
        }
        if (value.getDate() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, value.getDate());
        }
        if (value.getBarcode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getBarcode());
        }
        if (value.getBarcodeDigitable() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getBarcodeDigitable());
        }
        final Integer _tmp6 = value.isAnswered() == null ? null : (value.isAnswered() ? 1 : 0);
        if (_tmp6 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp6);
        }
      }
    };
    this.__updateAdapterOfAttachmentBarcode = new EntityDeletionOrUpdateAdapter<AttachmentBarcode>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AttachmentBarcode` SET `attachmentId` = ?,`type` = ?,`value` = ?,`date` = ?,`barcode` = ?,`barcodeDigitable` = ?,`isAnswered` = ? WHERE `attachmentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AttachmentBarcode value) {
        if (value.getAttachmentId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getAttachmentId());
        }
        if (value.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, value.getType());
        }
        if (value.getValue() == null) {
          statement.bindNull(3);
        } else {
          statement.bindDouble(3, value.getValue());
        }
        if (value.getDate() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, value.getDate());
        }
        if (value.getBarcode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getBarcode());
        }
        if (value.getBarcodeDigitable() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getBarcodeDigitable());
        }
        final Integer _tmp6 = value.isAnswered() == null ? null : (value.isAnswered() ? 1 : 0);
        if (_tmp6 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp6);
        }
        // Parameter 8 fills the WHERE clause with the same attachmentId, so a model whose key has
        // no row updates nothing and raises no error.
        if (value.getAttachmentId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getAttachmentId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AttachmentBarcode";
        return _query;
      }
    };
  }

  @Override
  public Long add(final AttachmentBarcode model) {
    // Room's check that this blocking call is not made from a coroutine context carrying a
    // suspending transaction it is not inside.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Because the key is a string, the id returned is the table's SQLite rowid, and a replacing
      // add can return a different id than the earlier one.
      final Long _result = __insertionAdapterOfAttachmentBarcode.insertAndReturnId(model);
      // Reached only when the insert did not throw; otherwise endTransaction in finally rolls the
      // change back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AttachmentBarcode model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the model and runs the UPDATE; its changed-row count is dropped, so a missing
      // row and an updated one look the same to callers.
      __updateAdapterOfAttachmentBarcode.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the pooled
    // statement goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row of the table in one statement; an already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public AttachmentBarcode get(final String attachmentId) {
    final String _sql = "SELECT * FROM AttachmentBarcode WHERE attachmentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL; since attachmentId = NULL is never true in SQL, such a lookup finds no
    // row and returns null.
    if (attachmentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, attachmentId);
    }
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory and null passes no cancellation signal, so the
    // cursor stays live until it is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name, so a column missing from the result throws instead of
      // reading the wrong field.
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
      final int _cursorIndexOfBarcodeDigitable = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeDigitable");
      final int _cursorIndexOfIsAnswered = CursorUtil.getColumnIndexOrThrow(_cursor, "isAnswered");
      final AttachmentBarcode _result;
      // attachmentId is the primary key, so at most one row matches; when none does, the result is
      // null rather than an exception.
      if(_cursor.moveToFirst()) {
        final AttachmentBarcode _item;
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        final Float _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        }
        final Long _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        }
        final String _tmpBarcode;
        if (_cursor.isNull(_cursorIndexOfBarcode)) {
          _tmpBarcode = null;
        } else {
          _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
        }
        final String _tmpBarcodeDigitable;
        if (_cursor.isNull(_cursorIndexOfBarcodeDigitable)) {
          _tmpBarcodeDigitable = null;
        } else {
          _tmpBarcodeDigitable = _cursor.getString(_cursorIndexOfBarcodeDigitable);
        }
        final Boolean _tmpIsAnswered;
        final Integer _tmp_isAnswered;
        if (_cursor.isNull(_cursorIndexOfIsAnswered)) {
          _tmp_isAnswered = null;
        } else {
          _tmp_isAnswered = _cursor.getInt(_cursorIndexOfIsAnswered);
        }
        // Any nonzero value reads as true, so a stored 2 would come back as true, not only 1.
        _tmpIsAnswered = _tmp_isAnswered == null ? null : _tmp_isAnswered != 0;
        _item = new AttachmentBarcode(_tmpAttachmentId,_tmpType,_tmpValue,_tmpDate,_tmpBarcode,_tmpBarcodeDigitable,_tmpIsAnswered);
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
   * Reports no type converters: every column here maps directly to a String, number or Boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
