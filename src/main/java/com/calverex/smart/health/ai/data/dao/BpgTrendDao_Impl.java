/*
 * Implements the blood pressure and glucose DAO with prepared SQL on the shared Room database.
 * Inserts bind each entry to one INSERT OR REPLACE statement inside a transaction. Both queries
 * bind their arguments to a pooled statement and share one helper that reads the cursor into
 * entries, kept in time order.
 */
package com.calverex.smart.health.ai.data.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.calverex.smart.health.ai.data.BpgEntry;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BpgTrendDao_Impl implements BpgTrendDao {
  private final RoomDatabase __db;

  // Binds one entry at a time to the insert statement. An entry whose uid, code, time and source
  // match an existing row overwrites that row's value.
  private final EntityInsertionAdapter<BpgEntry> __insertionAdapterOfBpgEntry;

  public BpgTrendDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBpgEntry = new EntityInsertionAdapter<BpgEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `bpg_entry` (`uid`,`code`,`time`,`source`,`value`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BpgEntry entity) {
        // Bind positions follow the column list, 1 to 5, and each value comes from the matching
        // entity field.
        statement.bindString(1, entity.getUid());
        statement.bindString(2, entity.getCode());
        statement.bindLong(3, entity.getTime());
        statement.bindString(4, entity.getSource());
        statement.bindDouble(5, entity.getValue());
      }
    };
  }

  @Override
  public void insert(final List<BpgEntry> entries) {
    // Throws if called inside a suspending transaction, where this blocking call is not allowed.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so either every entry is written or none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBpgEntry.insert(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BpgEntry> query(final String uid, final String code, final long startTime,
      final long endTime) {
    final String _sql = "SELECT * FROM bpg_entry WHERE uid = ? AND code = ? AND time BETWEEN ? AND ? ORDER BY time";
    // Takes a pooled statement sized for four arguments, and __query releases it when done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Arguments bind by 1-based position in SQL order: uid, code, start, end. With startTime 1000
    // and endTime 2000, times 1000 through 2000 match.
    int _argIndex = 1;
    _statement.bindString(_argIndex, uid);
    _argIndex = 2;
    _statement.bindString(_argIndex, code);
    _argIndex = 3;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endTime);
    return __query(_statement);
  }

  @Override
  public List<BpgEntry> queryAll(final String uid, final long startTime, final long endTime) {
    final String _sql = "SELECT * FROM bpg_entry WHERE uid = ? AND time BETWEEN ? AND ? ORDER BY time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __query(_statement);
  }

  private List<BpgEntry> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, and a missing column throws instead of reading
      // the wrong field.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Sized to the row count, so no rows give an empty list.
      final List<BpgEntry> _result = new ArrayList<BpgEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BpgEntry _item = new BpgEntry();
        _item.setUid(_cursor.getString(_cursorIndexOfUid));
        _item.setCode(_cursor.getString(_cursorIndexOfCode));
        _item.setTime(_cursor.getLong(_cursorIndexOfTime));
        _item.setSource(_cursor.getString(_cursorIndexOfSource));
        _item.setValue(_cursor.getDouble(_cursorIndexOfValue));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since each column maps to a string, long or double.
    return Collections.emptyList();
  }
}
