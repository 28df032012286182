/*
 * Saves and loads one user's profile through Room. The constructor builds an insertion adapter
 * that writes all six columns and replaces a conflicting row; save() runs it in a transaction.
 * get() reads at most the first matching row into a new UserInfo, or returns null. Neither method
 * may run inside a suspending Room transaction.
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
import com.calverex.smart.health.ai.data.UserInfo;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserInfoDao_Impl implements UserInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  public UserInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes save() an upsert: saving again for a uid already stored replaces that
        // row instead of failing, when uid is a unique key of the table.
        return "INSERT OR REPLACE INTO `user_info` (`uid`,`nickname`,`sex`,`birthday`,`height`,`targetWeight`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UserInfo entity) {
        statement.bindString(1, entity.getUid());
        // The nickname is the only value bound as NULL when absent; every other column takes the
        // entity's value as given.
        if (entity.getNickname() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNickname());
        }
        statement.bindLong(3, entity.getSex());
        statement.bindLong(4, entity.getBirthday());
        statement.bindDouble(5, entity.getHeight());
        statement.bindDouble(6, entity.getTargetWeight());
      }
    };
  }

  @Override
  public void save(final UserInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, endTransaction runs without setTransactionSuccessful, so nothing is
      // written.
      __insertionAdapterOfUserInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserInfo get(final String uid) {
    // The uid is bound as a parameter, not spliced into the SQL text.
    final String _sql = "SELECT * FROM user_info WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfTargetWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "targetWeight");
      final UserInfo _result;
      // Only the first row is read; an id with no row yields null instead of an empty profile.
      if (_cursor.moveToFirst()) {
        _result = new UserInfo();
        _result.setUid(_cursor.getString(_cursorIndexOfUid));
        // Checks for NULL before reading so a missing nickname comes back as null rather than as a
        // value the cursor converts.
        _result.setNickname(_cursor.isNull(_cursorIndexOfNickname) ? null : _cursor.getString(_cursorIndexOfNickname));
        _result.setSex(_cursor.getInt(_cursorIndexOfSex));
        _result.setBirthday(_cursor.getLong(_cursorIndexOfBirthday));
        _result.setHeight(_cursor.getDouble(_cursorIndexOfHeight));
        _result.setTargetWeight(_cursor.getDouble(_cursorIndexOfTargetWeight));
      } else {
        // A missing user is reported as null; callers such as saveUserInfo fall back to a new
        // profile.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
