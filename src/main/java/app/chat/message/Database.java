/*
 * Wraps one Android SQLiteDatabase handle behind a single lock: open creates the folder and opens
 * or creates a file named from the path and name, the two exec methods and query run SQL on that
 * handle, and close releases it. open must run first, since the others call db directly and would
 * throw a NullPointerException while db is null. All five operations synchronize on the same lock,
 * so calls from several threads run one at a time.
 */
package app.chat.message;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * SQLite数据库操作类,android实现。
 */
public class Database {

    /**
     * The lock is an Integer object that open, execSQL, execSQLWithArgs, query and close synchronize on.
     */
    public Database() {
        db = null;
        lock = 0;
    }

    /**
     * 开启数据库操作
     */
    public void open(String path, String name) {
        synchronized (lock) {
        // A second open while a handle exists does nothing, even with a different path or name.
        if(null==db) {
            File dbPath = new File(path);
            if( !dbPath.exists() ) {
                // 新建目录
                dbPath.mkdirs();
            }
            // path is joined as is, so it needs a trailing separator: path "/data/db/" and name
            // "u1" give "/data/db/coredb_u1.db".
            db = SQLiteDatabase.openOrCreateDatabase(path + "coredb_" + name + ".db", null);
        }
        }
    }

    /**
     * 执行数据库SQL
     */
    public void execSQL(String sql) throws SQLException {
        synchronized (lock) {
            try {
                db.execSQL(sql);
            } catch (SQLException e) {
                throw e;
            }
        }
    }

    /**
     * 执行数据库SQL
     */
    public void execSQLWithArgs(String sql, Object[] bindArgs)
            throws SQLException {
        synchronized (lock) {
            try {
                db.execSQL(sql, bindArgs);
            } catch (SQLException e) {
                throw e;
            }
        }
    }

    /**
     * 查询数据库数据
     *
     * @return 查询游标
     */
    public Cursor query(String sql, String[] selectArgs) {
        Cursor cursor = null;
        synchronized (lock) {
        try {
            Cursor result = db.rawQuery(sql, selectArgs);
            if (result.getCount() > 0) { // 确保null==cursor或cursor.getCount()>0
                cursor = result;
            } else {
                result.close();
            }
        } catch (Exception e) {

        }
        }
        // Returns null both for an empty result and for any exception, so callers cannot tell them
        // apart; a non-null cursor is left open and the caller must close it.
        return cursor;
    }

    /**
     * 关闭数据库操作
     */
    public void close() {
        synchronized (lock) {
            if ((null != db)) {
                db.close();
                // Clearing db lets a later open create a fresh handle.
                db = null;
            }
        }
    }

    private SQLiteDatabase db; // 数据库实例
    private Integer lock; // 数据库操作锁
}
