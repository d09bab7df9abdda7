/*
 * Stores and reads MailStory rows in a Room database. Each row records a message uid in an
 * account's folder for a channel, along with a date and an unseen flag. The constructor builds an
 * insert adapter, a delete adapter, an update adapter and three reusable delete statements, all
 * tied to one RoomDatabase. Each write runs its statement inside its own transaction, which
 * commits only if the statement finishes without throwing. The two reads, find and list, bind
 * their arguments into a pooled query, walk the cursor and rebuild a MailStory from each row; the
 * delete and update adapters identify a row by account, folderName, channelId and uid together.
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

public final class MailStoryDao_Impl implements MailStoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MailStory> __insertionAdapterOfMailStory;

  private final EntityDeletionOrUpdateAdapter<MailStory> __deletionAdapterOfMailStory;

  private final EntityDeletionOrUpdateAdapter<MailStory> __updateAdapterOfMailStory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOld;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public MailStoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMailStory = new EntityInsertionAdapter<MailStory>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: when the new row breaks a uniqueness constraint, SQLite deletes the
        // conflicting row and inserts this one, so add acts as an upsert rather than failing.
        return "INSERT OR REPLACE INTO `MailStory` (`channelId`,`folderName`,`uid`,`account`,`date`,`unseen`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailStory value) {
        // A null string field is bound as SQL NULL, and each position follows the column list in
        // the query above.
        if (value.getChannelId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getChannelId());
        }
        if (value.getFolderName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFolderName());
        }
        statement.bindLong(3, value.getUid());
        if (value.getAccount() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getAccount());
        }
        statement.bindLong(5, value.getDate());
        // SQLite has no boolean type, so unseen is stored as 1 or 0; find and list turn any
        // nonzero value back into true.
        final int _tmp = value.getUnseen() ? 1 : 0;
        statement.bindLong(6, _tmp);
      }
    };
    this.__deletionAdapterOfMailStory = new EntityDeletionOrUpdateAdapter<MailStory>(__db) {
      @Override
      public String createQuery() {
        // A null string field binds NULL, and column = NULL is never true in SQL, so remove leaves
        // such a MailStory's row in place.
        return "DELETE FROM `MailStory` WHERE `account` = ? AND `folderName` = ? AND `channelId` = ? AND `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailStory value) {
        if (value.getAccount() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getAccount());
        }
        if (value.getFolderName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFolderName());
        }
        if (value.getChannelId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getChannelId());
        }
        statement.bindLong(4, value.getUid());
      }
    };
    this.__updateAdapterOfMailStory = new EntityDeletionOrUpdateAdapter<MailStory>(__db) {
      @Override
      public String createQuery() {
        // The SET values and the WHERE values are both read from the same object, so the four key
        // columns are rewritten with what they already hold. In effect only date and unseen
        // change, and update cannot move a MailStory to a new key. OR ABORT throws and undoes this
        // statement if it breaks a constraint.
        return "UPDATE OR ABORT `MailStory` SET `channelId` = ?,`folderName` = ?,`uid` = ?,`account` = ?,`date` = ?,`unseen` = ? WHERE `account` = ? AND `folderName` = ? AND `channelId` = ? AND `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailStory value) {
        if (value.getChannelId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getChannelId());
        }
        if (value.getFolderName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFolderName());
        }
        statement.bindLong(3, value.getUid());
        if (value.getAccount() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getAccount());
        }
        statement.bindLong(5, value.getDate());
        final int _tmp = value.getUnseen() ? 1 : 0;
        statement.bindLong(6, _tmp);
        // Positions 7 to 10 repeat the key in the order of the WHERE clause, which differs from
        // the order of the SET clause above.
        if (value.getAccount() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getAccount());
        }
        if (value.getFolderName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getFolderName());
        }
        if (value.getChannelId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getChannelId());
        }
        statement.bindLong(10, value.getUid());
      }
    };
    this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only one channel id can be excluded. Rows with that channelId survive whatever their
        // date. ?2 is bound once and read twice: a null lastAppChannelId excludes no channel.
        // Otherwise rows whose channelId is null are never deleted.
        final String _query = "DELETE FROM MailStory WHERE date < ?1 AND (?2 IS NULL OR channelId NOT IN (?2))";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same channel rule as deleteOld. A null account deletes nothing.
        final String _query = "DELETE FROM MailStory WHERE account = ?1 AND (?2 IS NULL OR channelId NOT IN (?2))";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MailStory";
        return _query;
      }
    };
  }

  @Override
  public Long add(final MailStory model) {
    // Throws before touching the database if the current thread is inside a suspending Room
    // transaction; every method here starts with this check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite gave the inserted row. If the insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls the transaction back.
      final Long _result = __insertionAdapterOfMailStory.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final MailStory model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the object through the delete adapter and runs it; when no row matches,
      // nothing changes and no exception is raised.
      __deletionAdapterOfMailStory.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MailStory model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMailStory.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOld(final long finalDate, final String lastAppChannelId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, and the finally block releases it so later
    // calls can reuse it even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
    int _argIndex = 1;
    // Dates are compared as raw longs. Example: finalDate 1000 with lastAppChannelId "c1" deletes
    // a row dated 999 on channel "c2", keeps a row dated 999 on "c1", and keeps any row dated 1000
    // or later.
    _stmt.bindLong(_argIndex, finalDate);
    _argIndex = 2;
    if (lastAppChannelId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastAppChannelId);
    }
    // Arguments are bound before the transaction begins; only the execution runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOld.release(_stmt);
    }
  }

  @Override
  public void clear(final String account, final String lastAppChannelId) {
    __db.assertNotSuspendingTransaction();
    // Example: clear("a", null) removes every row for account "a", while clear("a", "c1") keeps
    // that account's rows on channel "c1".
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    int _argIndex = 1;
    if (account == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, account);
    }
    _argIndex = 2;
    if (lastAppChannelId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastAppChannelId);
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
    // Removes every row regardless of account, date or channel, including rows that deleteOld and
    // clear would keep.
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

  @Override
  public List<MailStory> find(final String account, final String folderName, final String channelId,
      final int uid) {
    // Any null argument binds NULL, and column = NULL never matches, so the returned list is then
    // empty.
    final String _sql = "SELECT * FROM MailStory WHERE account = ? AND folderName = ? AND channelId = ? AND uid = ?";
    // The query object comes from Room's pool and is released in the finally block, after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    _argIndex = 3;
    if (channelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelId);
    }
    _argIndex = 4;
    // uid arrives as an int and is widened to the long that the insert binds for this column.
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied, and null means no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, so the mapping does not depend on the column
      // order of SELECT *; a missing column throws here before any row is read.
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfUnseen = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen");
      // getCount sizes the list up front; with no matching rows the method returns an empty list
      // rather than null.
      final List<MailStory> _result = new ArrayList<MailStory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MailStory _item;
        final String _tmpChannelId;
        if (_cursor.isNull(_cursorIndexOfChannelId)) {
          _tmpChannelId = null;
        } else {
          _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        }
        final String _tmpFolderName;
        if (_cursor.isNull(_cursorIndexOfFolderName)) {
          _tmpFolderName = null;
        } else {
          _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
        }
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpAccount;
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _tmpAccount = null;
        } else {
          _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        }
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final boolean _tmpUnseen;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUnseen);
        _tmpUnseen = _tmp != 0;
        // The constructor takes channelId, folderName, uid, account, date, unseen, the same order
        // the insert binds them.
        _item = new MailStory(_tmpChannelId,_tmpFolderName,_tmpUid,_tmpAccount,_tmpDate,_tmpUnseen);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MailStory> list(final String account, final String folderName) {
    // Returns every story for one account and folder across all channels and uids; the row mapping
    // below is the same as find's.
    final String _sql = "SELECT * FROM MailStory WHERE account = ? AND folderName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfUnseen = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen");
      final List<MailStory> _result = new ArrayList<MailStory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MailStory _item;
        final String _tmpChannelId;
        if (_cursor.isNull(_cursorIndexOfChannelId)) {
          _tmpChannelId = null;
        } else {
          _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        }
        final String _tmpFolderName;
        if (_cursor.isNull(_cursorIndexOfFolderName)) {
          _tmpFolderName = null;
        } else {
          _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
        }
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpAccount;
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _tmpAccount = null;
        } else {
          _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        }
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final boolean _tmpUnseen;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUnseen);
        _tmpUnseen = _tmp != 0;
        _item = new MailStory(_tmpChannelId,_tmpFolderName,_tmpUid,_tmpAccount,_tmpDate,_tmpUnseen);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed because every column is a string, a long or a boolean stored as
   * an integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
