/*
 * Stores weight readings and reads them back for one user over a time range through Room. The
 * constructor builds an insertion adapter whose statement replaces a conflicting row, and insert()
 * runs a whole list through it inside one transaction. query() binds the user id and both range
 * ends, walks the cursor and copies each row into a new WeightEntry. Both methods run on the
 * calling thread, and neither may be called from inside a suspending Room transaction.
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
import com.calverex.smart.health.ai.data.WeightEntry;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScaleTrendDao_Impl implements ScaleTrendDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WeightEntry> __insertionAdapterOfWeightEntry;

  public ScaleTrendDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO and reused by each insert call; createQuery gives the SQL and bind fills
    // its four placeholders in column order for each entity.
    this.__insertionAdapterOfWeightEntry = new EntityInsertionAdapter<WeightEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a row that collides with a stored row on a unique key takes its place
        // instead of failing the batch.
        return "INSERT OR REPLACE INTO `weight_entry` (`uid`,`time`,`source`,`weight`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final WeightEntry entity) {
        statement.bindString(1, entity.getUid());
        statement.bindLong(2, entity.getTime());
        statement.bindString(3, entity.getSource());
        statement.bindDouble(4, entity.getWeight());
      }
    };
  }

  @Override
  public void insert(final List<WeightEntry> entries) {
    // Room throws here when the caller is inside a suspending transaction, because this blocking
    // call would run outside it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entry is bound and run in turn; if one throws, setTransactionSuccessful is skipped,
      // so endTransaction rolls back every row of the list. An empty list commits with nothing
      // written.
      __insertionAdapterOfWeightEntry.insert(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WeightEntry> query(final String uid, final long startTime, final long endTime) {
    // BETWEEN includes both ends, so a reading at exactly startTime or endTime is returned; rows
    // come oldest first.
    final String _sql = "SELECT * FROM weight_entry WHERE uid = ? AND time BETWEEN ? AND ? ORDER BY time";
    // Takes a pooled statement sized for three arguments; it goes back to the pool on release in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    // The trailing false and null mean no cancellation signal and no copying of the cursor before
    // reading it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      // The cursor's row count sizes the list up front; no matching rows give an empty list, never
      // null.
      final List<WeightEntry> _result = new ArrayList<WeightEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WeightEntry _item = new WeightEntry();
        _item.setUid(_cursor.getString(_cursorIndexOfUid));
        _item.setTime(_cursor.getLong(_cursorIndexOfTime));
        _item.setSource(_cursor.getString(_cursorIndexOfSource));
        _item.setWeight(_cursor.getDouble(_cursorIndexOfWeight));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the statement is released, even when reading a row throws.
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column maps to a string, long or double.
    return Collections.emptyList();
  }
}
