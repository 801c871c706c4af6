/*
 * Implements the BaseConfig DAO on a RoomDatabase with hand-bound SQL: batch insert-or-replace, a
 * full-table delete, a row count and a lookup by level and mcc. Write operations run inside a
 * transaction, so a failure rolls back the whole batch instead of leaving it half applied. Reads
 * acquire a pooled RoomSQLiteQuery, walk the cursor, then close the cursor and release the query
 * in finally. clearAndInsertWithoutNull wraps the superclass logic in one transaction, so any DAO
 * writes it makes commit or roll back together.
 */
package com.transsion.game.datastore.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.transsion.game.datastore.table.BaseConfigTable;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BaseConfigDao_Impl extends BaseConfigDao {
  private final RoomDatabase __db;

  /**
   * Turns each BaseConfigTable into one execution of the INSERT statement.
   */
  private final EntityInsertionAdapter<BaseConfigTable> __insertionAdapterOfBaseConfigTable;

  /**
   * Reusable compiled DELETE statement, acquired and released around each clearTable call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public BaseConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBaseConfigTable = new EntityInsertionAdapter<BaseConfigTable>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a unique key overwrites the stored row instead
        // of failing the batch.
        return "INSERT OR REPLACE INTO `BaseConfig` (`configId`,`mcc`,`level`,`amount`,`mccMnc`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BaseConfigTable value) {
        // Bind indexes are 1-based and follow the column order in the INSERT. Null fields are
        // bound as SQL NULL, because bindString does not accept null.
        if (value.configId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.configId);
        }
        if (value.mcc == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mcc);
        }
        if (value.level == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.level);
        }
        if (value.amount == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.amount);
        }
        if (value.mccMnc == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.mccMnc);
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from baseconfig";
        return _query;
      }
    };
  }

  @Override
  public void insertBaseConfig(List<BaseConfigTable> bean) {
    // Room checks here that no suspending transaction is open on this thread, since this blocking
    // call cannot join one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBaseConfigTable.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAndInsertWithoutNull(List<BaseConfigTable> value) {
    // Room transactions nest on the same thread, so the writes the superclass method makes join
    // this outer transaction.
    __db.beginTransaction();
    try {
      super.clearAndInsertWithoutNull(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it is returned
    // for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public int count() {
    // count(configId) counts only rows whose configId is not NULL, so rows with a null configId
    // are left out of the result.
    final String _sql = "select count(configId) from baseconfig";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query always yields one row. The else branch only guards against an empty
      // cursor.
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

  @Override
  public BaseConfigTable getConfig(String level, String mcc) {
    // Because `=` never matches NULL in SQL, passing a null level or mcc finds no row and the
    // method returns null.
    final String _sql = "select * from baseconfig where level=? and mcc=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (level == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, level);
    }
    if (mcc == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, mcc);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result lacks any expected column, so a schema mismatch fails loudly instead
      // of reading the wrong column.
      final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "configId");
      final int _cursorIndexOfMcc = CursorUtil.getColumnIndexOrThrow(_cursor, "mcc");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfMccMnc = CursorUtil.getColumnIndexOrThrow(_cursor, "mccMnc");
      final BaseConfigTable _result;
      // Only the first matching row is read. If several rows share level and mcc, the others are
      // ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpConfigId;
        if (_cursor.isNull(_cursorIndexOfConfigId)) {
          _tmpConfigId = null;
        } else {
          _tmpConfigId = _cursor.getString(_cursorIndexOfConfigId);
        }
        // configId goes through the constructor. The other columns are assigned to fields
        // afterwards.
        _result = new BaseConfigTable(_tmpConfigId);
        if (_cursor.isNull(_cursorIndexOfMcc)) {
          _result.mcc = null;
        } else {
          _result.mcc = _cursor.getString(_cursorIndexOfMcc);
        }
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _result.level = null;
        } else {
          _result.level = _cursor.getString(_cursorIndexOfLevel);
        }
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _result.amount = null;
        } else {
          _result.amount = _cursor.getString(_cursorIndexOfAmount);
        }
        if (_cursor.isNull(_cursorIndexOfMccMnc)) {
          _result.mccMnc = null;
        } else {
          _result.mccMnc = _cursor.getString(_cursorIndexOfMccMnc);
        }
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
   * The table uses only String columns, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
