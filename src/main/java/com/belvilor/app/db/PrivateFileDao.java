/*
 * Maps PrivateFile to a four-column table keyed by the text FILE_ID. bindValues writes an entity
 * into a statement by column position, and readEntity reads it back from a cursor at an offset.
 * The key methods use fileId as the greenDAO key. Column positions must stay in step across
 * createTable, bindValues, readEntity and Properties.
 */
package com.belvilor.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 用户私有文件表 数据脚本
 */
public class PrivateFileDao extends AbstractDao<PrivateFile, String> {

    public static final String TABLENAME = "table_private_file";

    public PrivateFileDao(DaoConfig config) {
        super(config);
    }

    public PrivateFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExist) {
        db.execSQL("CREATE TABLE " + (ifNotExist ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"FILE_ID\" TEXT PRIMARY KEY NOT NULL ,"
                + "\"USER_ID\" TEXT NOT NULL ,"
                + "\"FILE_PATH\" TEXT NOT NULL ,"
                + "\"FUNCTION_ID\" INTEGER"
                + ");");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, PrivateFile entity) {
        // greenDAO passes in its own statement wrapper. This unwraps the Android SQLiteStatement
        // and hands it to the overload below.
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PrivateFile entity) {
        // The compiled statement is reused, so the old bindings must be cleared first. Otherwise a
        // function id bound for an earlier entity would stay in place when this entity has none,
        // instead of becoming NULL.
        stmt.clearBindings();
        // Android's bindString rejects null, so fileId, userId and filePath must all be set before
        // an insert or update. This matches their NOT NULL columns.
        stmt.bindString(1, entity.getFileId());
        stmt.bindString(2, entity.getUserId());
        stmt.bindString(3, entity.getFilePath());
        if (entity.getFunctionId() != null) {
            stmt.bindLong(4, entity.getFunctionId());
        }
    }

    @Override
    public String getKey(PrivateFile entity) {
        return null != entity ? entity.getFileId() : null;
    }

    @Override
    protected boolean hasKey(PrivateFile entity) {
        return entity.getFileId() != null;
    }

    @Override
    public PrivateFile readEntity(Cursor cursor, int offset) {
        // The first three columns are read without a null check because the schema forbids NULL
        // there. offset is where this entity's columns start in the row: offset 0 reads columns 0
        // to 3.
        return new PrivateFile(cursor.getString(offset), cursor.getString(offset + 1), cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, PrivateFile entity, int offset) {
        entity.setFileId(cursor.getString(offset));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setFilePath(cursor.getString(offset + 2));
        entity.setFunctionId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected String updateKeyAfterInsert(PrivateFile entity, long rowId) {
        // The key is the file id itself, so the SQLite row id returned by the insert goes unused.
        return entity.getFileId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity PrivateFile.
     */
    public static class Properties {
        public final static Property fileId = new Property(0, String.class, "fileId", true, "FILE_ID");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property filePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        public final static Property functionId = new Property(3, Integer.class, "functionId", false, "FUNCTION_ID");
    }
}
