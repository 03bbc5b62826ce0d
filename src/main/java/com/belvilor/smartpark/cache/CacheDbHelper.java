/*
 * Opens the shared SQLite cache database, creating the snap-file and JSON cache tables on first
 * open and migrating older schemas. getInstance lazily builds one process-wide helper from the
 * application context, and the cache entities use it for every read and write.
 */
package com.belvilor.smartpark.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.file.LogUtils;

import com.belvilor.smartpark.app.web.AppInitializer;

/**
 * <br/>类描述:          数据库状态管理类
 */
public class CacheDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "belvilor_plat_common_db";
    private static final int DB_VERSION = 2;
    private static volatile CacheDbHelper instance;

    public CacheDbHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 获取实例
     *
     * @return CacheDbHelper
     */
    public static CacheDbHelper getInstance() {
        // Double-checked locking on the volatile field keeps later calls cheap. The second check
        // inside the lock stops two threads that both passed the first check from each building a
        // helper.
        if (instance == null) {
            synchronized (CacheDbHelper.class) {
                if (instance == null) {
                    instance = new CacheDbHelper(AppInitializer.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    /**
     * 数据库首次的创建时调用该方法
     *
     * @param db SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        SnapFile.createTable(db);
        LogUtils.debug("SnapFile create table");
        JsonCacheInfo.createTable(db);
        LogUtils.debug("JsonCacheInfo create table");
    }

    /**
     * 版本升级是调用该方法
     *
     * @param db         SQLiteDatabase
     * @param oldVersion int
     * @param newVersion int
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a database still at version 1 gets the image name column added here; a fresh
        // install gets it from onCreate instead.
        if (oldVersion == 1) {
            // 数据库执行修改时 使用sql语句
            db.execSQL("Alter table snap_file add column IMAGE_NAME");
        }
    }

    public CacheDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
