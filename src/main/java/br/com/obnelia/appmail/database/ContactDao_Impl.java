/*
 * Runs the ContactDao operations against the Room database. Each write opens a transaction, runs a
 * statement built once in the constructor, marks success and ends the transaction in finally, so
 * an exception rolls the write back. Each read binds the account into a pooled query, maps the
 * cursor into Contact objects or a count, and closes the cursor and releases the query in finally.
 * Delete and update match a row by email plus accountEmail, while list, count and clear match by
 * accountEmail alone. Every method begins with Room's check against being called from a suspending
 * transaction's coroutine context.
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
 * Room data access for Contact rows, keyed by (email, accountEmail). Adding a known contact
 * again replaces it, which is how a renamed contact is stored.
 */
public final class ContactDao_Impl implements ContactDao {
  /**
   * Every write below runs inside this database's transactions, and every read runs on its
   * connection.
   */
  private final RoomDatabase __db;

  /**
   * Used by add; binds email, name, accountEmail and isFavorite in the order of the INSERT column
   * list.
   */
  private final EntityInsertionAdapter<Contact> __insertionAdapterOfContact;

  /**
   * Used by remove; binds only the two key columns.
   */
  private final EntityDeletionOrUpdateAdapter<Contact> __deletionAdapterOfContact;

  /**
   * Used by update; binds the four SET values and then the two key columns again for WHERE, six
   * values in all.
   */
  private final EntityDeletionOrUpdateAdapter<Contact> __updateAdapterOfContact;

  /**
   * Reused by every clear call: acquire hands out the compiled statement and release gives it
   * back.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public ContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes a stored row with the same email and accountEmail before inserting,
        // so adding a contact again with isFavorite false also clears a stored favorite flag.
        return "INSERT OR REPLACE INTO `Contact` (`email`,`name`,`accountEmail`,`isFavorite`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Contact value) {
        // Positions 1 to 4 follow the column list; a null field is bound as SQL NULL rather than
        // skipped.
        if (value.getEmail() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEmail());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        if (value.getAccountEmail() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getAccountEmail());
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
        final int _tmp3 = value.isFavorite() ? 1 : 0;
        statement.bindLong(4, _tmp3);
      }
    };
    this.__deletionAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // Both key columns must match, so removing an address under one account leaves the same
        // address under another account untouched.
        return "DELETE FROM `Contact` WHERE `email` = ? AND `accountEmail` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Contact value) {
        if (value.getEmail() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEmail());
        }
        if (value.getAccountEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getAccountEmail());
        }
      }
    };
    this.__updateAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // WHERE takes the same email and accountEmail that SET writes, so update can change name
        // and isFavorite but never moves a row to another key; a model with no stored row changes
        // nothing.
        return "UPDATE OR ABORT `Contact` SET `email` = ?,`name` = ?,`accountEmail` = ?,`isFavorite` = ? WHERE `email` = ? AND `accountEmail` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Contact value) {
        if (value.getEmail() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEmail());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        if (value.getAccountEmail() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getAccountEmail());
        }
        final int _tmp3 = value.isFavorite() ? 1 : 0;
        statement.bindLong(4, _tmp3);
        // Positions 5 and 6 repeat the key values for the WHERE clause.
        if (value.getEmail() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getEmail());
        }
        if (value.getAccountEmail() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getAccountEmail());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Contact WHERE accountEmail = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Contact";
        return _query;
      }
    };
  }

  @Override
  public Long add(final Contact model) {
    // Throws before touching the database when called from a suspending transaction's coroutine
    // context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted row.
      final Long _result = __insertionAdapterOfContact.insertAndReturnId(model);
      // Reached only if the insert did not throw; without this call endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on exception alike, so the transaction is always closed.
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final Contact model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes the row matching the model's key; when no row matches, nothing is deleted and
      // nothing is thrown.
      __deletionAdapterOfContact.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Contact model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with remove, a model whose key has no stored row leaves the table unchanged.
      __updateAdapterOfContact.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear(final String account) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken here and must be released in finally so later clear calls can
    // reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    int _argIndex = 1;
    // A null account binds NULL, and accountEmail = NULL is never true in SQL, so nothing is
    // deleted.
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
      // Deletes the contacts of every account, unlike clear.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<Contact> getList(final String account) {
    // ORDER BY name uses SQLite's default binary collation, so uppercase sorts before lowercase:
    // names Zed and ana come back as Zed, ana.
    final String _sql = "SELECT * FROM Contact WHERE accountEmail = ? ORDER BY name";
    // Takes a pooled query with one bind slot; release in finally returns it to the pool.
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
      // Columns are found by name, so the mapping works whatever order SELECT * returns them in; a
      // missing column throws.
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAccountEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "accountEmail");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      // Pre-sized to the row count; an account with no contacts gives an empty list, not null.
      final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Contact _item;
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
        final String _tmpAccountEmail;
        if (_cursor.isNull(_cursorIndexOfAccountEmail)) {
          _tmpAccountEmail = null;
        } else {
          _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
        }
        final boolean _tmpIsFavorite;
        final int _tmp_isFavorite;
        _tmp_isFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
        // Any non-zero stored value reads as true, which covers the 1 written by add and update.
        _tmpIsFavorite = _tmp_isFavorite != 0;
        _item = new Contact(_tmpEmail,_tmpName,_tmpAccountEmail,_tmpIsFavorite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count(final String account) {
    final String _sql = "SELECT COUNT(*) FROM Contact WHERE accountEmail = ?";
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
      // COUNT(*) yields one row even when nothing matches, giving 0; the else branch covers a
      // cursor with no rows at all.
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
   * Contact's columns are plain strings and a boolean, so no type converters are listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
