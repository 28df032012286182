/*
 * Implements the health database on Room. It opens the SQLite file through the configured helper
 * factory, creates the weight, blood pressure/glucose and user info tables at schema version 1,
 * and hands out one shared object per DAO type. The open-helper delegate creates and drops tables
 * and runs the migration hooks, and it forwards create, open and destructive-migration events to
 * registered callbacks. The invalidation tracker watches the same three tables, so DAO writes can
 * notify their observers.
 */
package com.calverex.smart.health.ai.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.calverex.smart.health.ai.data.dao.BpgTrendDao;
import com.calverex.smart.health.ai.data.dao.BpgTrendDao_Impl;
import com.calverex.smart.health.ai.data.dao.ScaleTrendDao;
import com.calverex.smart.health.ai.data.dao.ScaleTrendDao_Impl;
import com.calverex.smart.health.ai.data.dao.UserInfoDao;
import com.calverex.smart.health.ai.data.dao.UserInfoDao_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HealthAIDataBase_Impl extends HealthAIDataBase {
  // Each DAO is built lazily by its getter. The fields are volatile, so a DAO set under the lock
  // is seen fully by readers that skip the lock.
  private volatile BpgTrendDao _bpgTrendDao;

  private volatile ScaleTrendDao _scaleTrendDao;

  private volatile UserInfoDao _userInfoDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 1 is the schema version. The first hash passed below must equal the one createAllTables
    // writes into room_master_table, and it is compared when an existing file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Columns and keys must agree with the entity classes. The composite keys allow one row
        // per source at the same time, and per code as well in bpg_entry.
        db.execSQL("CREATE TABLE IF NOT EXISTS `weight_entry` (`uid` TEXT NOT NULL, `time` INTEGER NOT NULL, `source` TEXT NOT NULL, `weight` REAL NOT NULL, PRIMARY KEY(`uid`, `time`, `source`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `bpg_entry` (`uid` TEXT NOT NULL, `code` TEXT NOT NULL, `time` INTEGER NOT NULL, `source` TEXT NOT NULL, `value` REAL NOT NULL, PRIMARY KEY(`uid`, `code`, `time`, `source`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`uid` TEXT NOT NULL, `nickname` TEXT, `sex` INTEGER NOT NULL, `birthday` INTEGER NOT NULL, `height` REAL NOT NULL, `targetWeight` REAL NOT NULL, PRIMARY KEY(`uid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f1c2a9e4b7d3e58a0c1f2b3d4e5a697')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs when the schema is rebuilt destructively. Data in all three tables is lost, and the
        // callbacks are told afterwards.
        db.execSQL("DROP TABLE IF EXISTS `weight_entry`");
        db.execSQL("DROP TABLE IF EXISTS `bpg_entry`");
        db.execSQL("DROP TABLE IF EXISTS `user_info`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The open database is stored before the tracker is set up and the callbacks run, so
        // callbacks can already use it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6f1c2a9e4b7d3e58a0c1f2b3d4e5a697", "0b7e6d5c4a3f2e1d0c9b8a7f6e5d4c3b");
    // The file name comes from the configuration, and a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // The maps are empty because there are no full-text shadow tables and no views, so only the
    // three named tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "weight_entry","bpg_entry","user_info");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since clearing every table is blocking work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so a failure keeps none of them.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `weight_entry`");
      _db.execSQL("DELETE FROM `bpg_entry`");
      _db.execSQL("DELETE FROM `user_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full write-ahead-log checkpoint and a VACUUM return the
      // freed space to the file. VACUUM cannot run inside a transaction, so it is skipped while
      // the caller still holds one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation needs, so Room can check
    // that they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BpgTrendDao.class, BpgTrendDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ScaleTrendDao.class, ScaleTrendDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserInfoDao.class, UserInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this set and the list below are empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public BpgTrendDao getBpgTrendDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // check inside the lock lets racing threads share one DAO per database.
    if (_bpgTrendDao != null) {
      return _bpgTrendDao;
    } else {
      synchronized(this) {
        if(_bpgTrendDao == null) {
          _bpgTrendDao = new BpgTrendDao_Impl(this);
        }
        return _bpgTrendDao;
      }
    }
  }

  @Override
  public ScaleTrendDao getScaleTrendDao() {
    // Same lazy, locked creation as getBpgTrendDao.
    if (_scaleTrendDao != null) {
      return _scaleTrendDao;
    } else {
      synchronized(this) {
        if(_scaleTrendDao == null) {
          _scaleTrendDao = new ScaleTrendDao_Impl(this);
        }
        return _scaleTrendDao;
      }
    }
  }

  @Override
  public UserInfoDao getUserInfoDao() {
    // Same lazy, locked creation as getBpgTrendDao.
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }
}
