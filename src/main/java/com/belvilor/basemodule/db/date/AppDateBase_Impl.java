/*
 * Room implementation of AppDateBase. It creates, migrates, validates and opens the SQLite file
 * for schema version 2 through a RoomOpenHelper delegate, registers the three tables for change
 * tracking, and hands out one lazily created DAO of each kind. A fresh file gets createAllTables,
 * an older one runs migrations followed by onValidateSchema, and each open stores the database and
 * starts invalidation tracking before the registered callbacks run.
 */
package com.belvilor.basemodule.db.date;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.base.database.dao.RecordVideoDao;
import app.base.database.dao.RecordVideoDaoImpl;
import app.base.database.dao.RoundPlanDao;
import app.base.database.dao.RoundPlanDaoImpl;
import app.base.database.dao.UserInformationDao;
import app.base.database.dao.UserInformationDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDateBase_Impl extends AppDateBase {
  /**
   * Each DAO field is volatile and filled at most once by its accessor below, so every caller
   * shares one DAO of each kind per database.
   */
  private volatile UserInformationDao userInformationDao;

  private volatile RoundPlanDao roundPlanDao;

  private volatile RecordVideoDao recordVideoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The version 2 given to the delegate must equal the version declared on AppDateBase;
    // RoomOpenHelper compares the two hash strings passed after the delegate with the one stored
    // in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a fresh file. This DDL must describe exactly the columns that
        // onValidateSchema expects, or a later validation fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserInformation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `account` TEXT, `password` TEXT, `userName` TEXT, `userType` TEXT, `status` TEXT, `phone` TEXT, `businessType` TEXT, `userLongitude` REAL NOT NULL, `userLatitude` REAL NOT NULL, `right` TEXT, `isActive` INTEGER NOT NULL, `pwdExpireDay` INTEGER NOT NULL, `isLastLogin` INTEGER NOT NULL, `pcLogoUrl` TEXT, `pcBGUrl` TEXT, `domainName` TEXT, `alias` TEXT, `sessionId` TEXT, `accessToken` TEXT, `refreshToken` TEXT, `organizationId` INTEGER NOT NULL, `belongTenantId` TEXT, `isLocked` INTEGER NOT NULL, `telephone` TEXT, `mobile` TEXT, `email` TEXT, `address` TEXT, `md5PW` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `round_plan` (`planName` TEXT NOT NULL, `userName` TEXT, `cameraNum` INTEGER NOT NULL, `cameraInfo` TEXT, PRIMARY KEY(`planName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `record_video` (`startTime` TEXT NOT NULL, `cameraId` TEXT, `cameraName` TEXT, `endTime` TEXT, `time` TEXT, `url` TEXT, PRIMARY KEY(`startTime`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity so later opens can tell whether the file matches this
        // schema; the fixed id with INSERT OR REPLACE keeps a single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6a0c687d4b1c9619cd61698c7b7e367c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used on destructive migration; afterwards each registered callback is told through
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `UserInformation`");
        _db.execSQL("DROP TABLE IF EXISTS `round_plan`");
        _db.execSQL("DROP TABLE IF EXISTS `record_video`");
        // mCallbacks is null when the builder registered no callbacks, hence the guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables on a fresh file, and it only forwards to the registered
      // callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and invalidation tracker are set before the user callbacks run,
        // so a callback's onOpen can already query and trigger change notifications.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Runs after migrations complete and drops full-text-search sync triggers from the file.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the file, in the order UserInformation, round_plan, record_video. The first table
        // that differs returns a failure carrying both descriptions, and the result is valid only
        // when all three match.
        final HashMap<String, TableInfo.Column> _columnsUserInformation = new HashMap<String, TableInfo.Column>(30);
        // Column arguments are name, SQL type, not-null flag, primary-key position (0 for non-key
        // columns) and default value; id is key column 1.
        _columnsUserInformation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUserInformation.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("account", new TableInfo.Column("account", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("userType", new TableInfo.Column("userType", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("businessType", new TableInfo.Column("businessType", "TEXT", false, 0, null, 1));
        // Marked not-null to match REAL NOT NULL in the CREATE TABLE above; a mismatch in this
        // flag alone fails validation.
        _columnsUserInformation.put("userLongitude", new TableInfo.Column("userLongitude", "REAL", true, 0, null, 1));
        _columnsUserInformation.put("userLatitude", new TableInfo.Column("userLatitude", "REAL", true, 0, null, 1));
        _columnsUserInformation.put("right", new TableInfo.Column("right", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, 1));
        _columnsUserInformation.put("pwdExpireDay", new TableInfo.Column("pwdExpireDay", "INTEGER", true, 0, null, 1));
        _columnsUserInformation.put("isLastLogin", new TableInfo.Column("isLastLogin", "INTEGER", true, 0, null, 1));
        _columnsUserInformation.put("pcLogoUrl", new TableInfo.Column("pcLogoUrl", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("pcBGUrl", new TableInfo.Column("pcBGUrl", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("domainName", new TableInfo.Column("domainName", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("alias", new TableInfo.Column("alias", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("organizationId", new TableInfo.Column("organizationId", "INTEGER", true, 0, null, 1));
        _columnsUserInformation.put("belongTenantId", new TableInfo.Column("belongTenantId", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("isLocked", new TableInfo.Column("isLocked", "INTEGER", true, 0, null, 1));
        _columnsUserInformation.put("telephone", new TableInfo.Column("telephone", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsUserInformation.put("md5PW", new TableInfo.Column("md5PW", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInformation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInformation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInformation = new TableInfo("UserInformation", _columnsUserInformation, _foreignKeysUserInformation, _indicesUserInformation);
        // TableInfo.read returns the actual columns, foreign keys and indices of the named table.
        // The empty expected sets mean the table must have no foreign keys or indices to compare
        // equal.
        final TableInfo _existingUserInformation = TableInfo.read(_db, "UserInformation");
        if (! _infoUserInformation.equals(_existingUserInformation)) {
          return new RoomOpenHelper.ValidationResult(false, "UserInformation(com.belvilor.basemodule.db.bean.UserInformation).\n"
                  + " Expected:\n" + _infoUserInformation + "\n"
                  + " Found:\n" + _existingUserInformation);
        }
        final HashMap<String, TableInfo.Column> _columnsRoundPlan = new HashMap<String, TableInfo.Column>(4);
        _columnsRoundPlan.put("planName", new TableInfo.Column("planName", "TEXT", true, 1, null, 1));
        _columnsRoundPlan.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsRoundPlan.put("cameraNum", new TableInfo.Column("cameraNum", "INTEGER", true, 0, null, 1));
        _columnsRoundPlan.put("cameraInfo", new TableInfo.Column("cameraInfo", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoundPlan = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoundPlan = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoundPlan = new TableInfo("round_plan", _columnsRoundPlan, _foreignKeysRoundPlan, _indicesRoundPlan);
        final TableInfo _existingRoundPlan = TableInfo.read(_db, "round_plan");
        // For example, a file whose round_plan lacks cameraInfo fails here, and the message
        // carries the expected and found column lists.
        if (! _infoRoundPlan.equals(_existingRoundPlan)) {
          return new RoomOpenHelper.ValidationResult(false, "round_plan(com.belvilor.basemodule.db.bean.RoundPlanEntity).\n"
                  + " Expected:\n" + _infoRoundPlan + "\n"
                  + " Found:\n" + _existingRoundPlan);
        }
        // record_video is also created by MIGRATION_1_2 for version 1 files, so that DDL and this
        // expected shape must agree for upgraded files to pass.
        final HashMap<String, TableInfo.Column> _columnsRecordVideo = new HashMap<String, TableInfo.Column>(6);
        _columnsRecordVideo.put("startTime", new TableInfo.Column("startTime", "TEXT", true, 1, null, 1));
        _columnsRecordVideo.put("cameraId", new TableInfo.Column("cameraId", "TEXT", false, 0, null, 1));
        _columnsRecordVideo.put("cameraName", new TableInfo.Column("cameraName", "TEXT", false, 0, null, 1));
        _columnsRecordVideo.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, 1));
        _columnsRecordVideo.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, 1));
        _columnsRecordVideo.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordVideo = new TableInfo("record_video", _columnsRecordVideo, _foreignKeysRecordVideo, _indicesRecordVideo);
        final TableInfo _existingRecordVideo = TableInfo.read(_db, "record_video");
        if (! _infoRecordVideo.equals(_existingRecordVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "record_video(com.belvilor.basemodule.db.bean.RecordVideoEntity).\n"
                  + " Expected:\n" + _infoRecordVideo + "\n"
                  + " Found:\n" + _existingRecordVideo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6a0c687d4b1c9619cd61698c7b7e367c", "35aa92097cc85562ad091df0713b19c5");
    // The open helper gets the configured database name and this callback, and is built by the
    // factory in the configuration, so the builder decides the storage backend.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers can watch these three table names; no FTS shadow tables or database views are
    // declared.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "UserInformation","round_plan","record_video");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, which
    // AppDateBase's builder does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes run in one transaction, so either all tables are emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserInformation`");
      _db.execSQL("DELETE FROM `round_plan`");
      _db.execSQL("DELETE FROM `record_video`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a delete throws, and it commits only if
      // setTransactionSuccessful was reached.
      super.endTransaction();
      // A full WAL checkpoint writes pending changes into the main file. VACUUM, which SQLite
      // refuses inside a transaction, is skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the type converter classes its implementation declares, which
    // Room uses to check that the required converters were supplied to the builder.
    _typeConvertersMap.put(UserInformationDao.class, UserInformationDaoImpl.getDependencies());
    _typeConvertersMap.put(RoundPlanDao.class, RoundPlanDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecordVideoDao.class, RecordVideoDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public RecordVideoDao recordVideoDao() {
    // Double-checked locking on this database: the unlocked read serves the common case, and the
    // recheck under the lock stops two threads that both saw null from creating two DAOs.
    if (recordVideoDao != null) {
      return recordVideoDao;
    } else {
      synchronized(this) {
        if(recordVideoDao == null) {
          recordVideoDao = new RecordVideoDaoImpl(this);
        }
        return recordVideoDao;
      }
    }
  }

  @Override
  public RoundPlanDao roundPlanDao() {
    // Same lazy, locked creation as recordVideoDao.
    if (roundPlanDao != null) {
      return roundPlanDao;
    } else {
      synchronized(this) {
        if(roundPlanDao == null) {
          roundPlanDao = new RoundPlanDaoImpl(this);
        }
        return roundPlanDao;
      }
    }
  }

  @Override
  public UserInformationDao userInformationDao() {
    // Same lazy, locked creation as recordVideoDao.
    if (userInformationDao != null) {
      return userInformationDao;
    } else {
      synchronized(this) {
        if(userInformationDao == null) {
          userInformationDao = new UserInformationDaoImpl(this);
        }
        return userInformationDao;
      }
    }
  }
}
