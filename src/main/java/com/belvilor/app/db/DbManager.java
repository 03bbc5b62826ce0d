/*
 * Keeps a single, eagerly created manager. Its init opens the SQLite file through an anonymous
 * SQLiteOpenHelper and wraps it in a DaoSession.
 */
package com.belvilor.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.StandardDatabase;

/** Opens the app database once and hands out its DaoSession; null before init. */
public class DbManager {
    private static final String DB_NAME = "app_cache.db";
    private static final int DB_VERSION = 1;
    private static final DbManager instance = new DbManager();

    private DaoSession daoSession;

    public static DbManager getInstance() {
        return instance;
    }

    /**
     * Synchronized, and returns early once a session exists, so repeated or concurrent calls open
     * the database only once.
     */
    public synchronized void init(Context context) {
        if (daoSession != null) {
            return;
        }
        // The application context keeps the helper from holding on to whichever Activity or
        // Service called init.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                JsonCacheDao.createTable(db, true);
                LocalFileDao.createTable(db, true);
                ChatSettingDao.createTable(db, true);
                TreeTaskDao.createTable(db, true);
                PrivateFileDao.createTable(db, true);
                UserProfileDao.createTable(db, true);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase creates the file on first run, which calls onCreate and builds all
        // six tables.
        daoSession = new DaoSession(new StandardDatabase(helper.getWritableDatabase()));
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
