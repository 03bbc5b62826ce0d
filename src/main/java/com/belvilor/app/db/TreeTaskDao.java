/*
 * Maps TaskRecord to a six-column table keyed by the text TASK_ID. bindValues fills an insert or
 * update statement by column position, and readEntity fills a record from a cursor starting at an
 * offset. The key methods use taskId, so the SQLite row id never serves as the key. Positions in
 * createTable, bindValues, readEntity and Properties must stay in step.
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
 * 上传任务表 数据脚本
 */
public class TreeTaskDao extends AbstractDao<TaskRecord, String> {

    public static final String TABLENAME = "table_tree_task";

    public TreeTaskDao(DaoConfig config) {
        super(config);
    }

    public TreeTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExist) {
        // Only TASK_ID, TASK_TYPE and STATUS are NOT NULL. The parent, user and content columns
        // may hold NULL.
        db.execSQL("CREATE TABLE " + (ifNotExist ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ,"
                + "\"PARENT_ID\" TEXT,"
                + "\"USER_ID\" TEXT,"
                + "\"TASK_TYPE\" INTEGER NOT NULL ,"
                + "\"STATUS\" INTEGER NOT NULL ,"
                + "\"CONTENT\" TEXT"
                + ");");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, TaskRecord entity) {
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TaskRecord entity) {
        // Resets the reused statement, so an optional column skipped below is written as NULL
        // rather than keeping a value from an earlier record.
        stmt.clearBindings();
        // The task id is bound without a check, and Android's bindString throws on null. Every
        // record therefore needs a task id before it is saved.
        stmt.bindString(1, entity.getTaskId());
        if (entity.getParentId() != null) {
            stmt.bindString(2, entity.getParentId());
        }
        if (entity.getUserId() != null) {
            stmt.bindString(3, entity.getUserId());
        }
        // The int fields are bound as longs: a status of 3 is stored as the integer 3.
        stmt.bindLong(4, entity.getTaskType());
        stmt.bindLong(5, entity.getStatus());
        if (entity.getContent() != null) {
            stmt.bindString(6, entity.getContent());
        }
    }

    @Override
    public String getKey(TaskRecord entity) {
        return null != entity ? entity.getTaskId() : null;
    }

    @Override
    protected boolean hasKey(TaskRecord entity) {
        return entity.getTaskId() != null;
    }

    @Override
    public TaskRecord readEntity(Cursor cursor, int offset) {
        // Builds an empty record and reuses the filling overload below, so the column reading
        // lives in one place.
        TaskRecord entity = new TaskRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TaskRecord entity, int offset) {
        entity.setTaskId(cursor.getString(offset));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // No null check here, since these two columns are NOT NULL.
        entity.setTaskType(cursor.getInt(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected String updateKeyAfterInsert(TaskRecord entity, long rowId) {
        // Returns the task id already on the record. The row id that SQLite assigns is ignored
        // because the key is text.
        return entity.getTaskId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity TaskRecord.
     */
    public static class Properties {
        public final static Property taskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        public final static Property parentId = new Property(1, String.class, "parentId", false, "PARENT_ID");
        public final static Property userId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property taskType = new Property(3, int.class, "taskType", false, "TASK_TYPE");
        public final static Property status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property content = new Property(5, String.class, "content", false, "CONTENT");
    }
}
