/*
 * greenDAO mapping between JsonCache objects and table_json_cache, which holds one text payload
 * and a cache time per info id. bindValues fills statement slots 1 to 4, and readEntity reads the
 * same four columns starting at the cursor offset. The auto-increment _id is the Long key and is
 * written back into the entity after insert. INFO_ID is NOT NULL and UNIQUE, so each info id can
 * have only one row. The column order, Properties ordinals, bind slots and cursor reads must stay
 * aligned.
 */
package com.belvilor.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * JSON缓存表 数据脚本
 *
 */
public class JsonCacheDao extends org.greenrobot.greendao.AbstractDao<JsonCache, Long> {

    /**
     * 表名
     */
    public static final String TABLENAME = "table_json_cache";

    public JsonCacheDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public JsonCacheDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 删除表，如果存在进行删除，不存在跳过
     *
     * @param db       数据库
     * @param ifExists 是否检查存在删除
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, JsonCache entity) {
		// Unwraps to the Android statement so both overloads share one body.
		bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, JsonCache entity) {
        // Clears old values so that fields skipped for being null end up as NULL, not as the
        // previous entity's data.
        stmt.clearBindings();

        // 主键
        Long id = entity.getId();
        // A null id lets SQLite assign the next autoincrement _id.
        if (null != id) {
            stmt.bindLong(1, id);
        }

        // 信息编号
        stmt.bindString(2, entity.getInfoId());

        // 信息内容
        String path = entity.getInfoContent();
        // Null content leaves INFO_CONTENT as NULL; a non-null string is stored as is.
        if (null != path) {
            stmt.bindString(3, path);
        }

        // 缓存时间
        Long time = entity.getCacheTime();
        // A null cache time is stored as NULL.
        if (null != time) {
            stmt.bindLong(4, time);
        }
    }

    @Override
    public Long getKey(JsonCache entity) {
        // A null entity gives a null key.
        return null != entity ? entity.getId() : null;
    }

    @Override
    public JsonCache readEntity(Cursor cursor, int offset) {
        // 主键
        int index = offset;
        // Arguments follow the column order. INFO_ID is read without a null check because it is
        // NOT NULL, while content and time keep NULL as null.
        return new JsonCache(!cursor.isNull(index + 0) ? cursor.getLong(index + 0) : null, cursor.getString(
                index + 1), // 信息编号
                !cursor.isNull(index + 2) ? cursor.getString(index + 2) : null, // 信息内容
                !cursor.isNull(index + 3) ? cursor.getLong(index + 3) : null // 缓存时间
        );
    }

    @Override
    public void readEntity(Cursor cursor, JsonCache entity, int offset) {
        int index = offset;
        // 主键
        entity.setId(!cursor.isNull(index + 0) ? cursor.getLong(index + 0) : null);

        // 信息编号
        entity.setInfoId(cursor.getString(index + 1));

        // 信息内容
        entity.setInfoContent(!cursor.isNull(index + 2) ? cursor.getString(index + 2) : null);

        // 缓存时间
        entity.setCacheTime(!cursor.isNull(index + 3) ? cursor.getLong(index + 3) : null);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected boolean hasKey(JsonCache entity) {
		// An entity with no id counts as not yet stored.
		return getKey(entity) != null;
	}

	@Override
	protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected Long updateKeyAfterInsert(JsonCache entity, long rowId) {
        // The insert's rowId equals _id, because _id is an INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Properties of entity JsonCache container.
     */
    public static class Properties {

        /**
         * Ordinal 0 is the primary key and maps to the "_id" column.
         */
        public final static org.greenrobot.greendao.Property id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");

        // 信息编号
        public final static org.greenrobot.greendao.Property infoId = new org.greenrobot.greendao.Property(1, String.class, "infoId", false,
                "INFO_ID");

        // 信息内容
        public final static org.greenrobot.greendao.Property infoContent = new org.greenrobot.greendao.Property(2, String.class, "infoContent", false,
                "INFO_CONTENT");

        // 缓存时间
        public final static org.greenrobot.greendao.Property cacheTime = new org.greenrobot.greendao.Property(3, Long.class, "cacheTime", false,
                "CACHE_TIME");

    }

    /**
     * 创建表
     *
     * @param db         数据库
     * @param ifNotExist 是否检查存在创建
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExist) {
        // 建表
        String builder = "CREATE TABLE " + (ifNotExist ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 主键ID
                + "\"INFO_ID\" TEXT NOT NULL UNIQUE ," // 信息编号
                + "\"INFO_CONTENT\" TEXT," // 信息内容
                + "\"CACHE_TIME\" INTEGER" // 缓存时间
                + ");";
        // The UNIQUE constraint on INFO_ID rejects a second row with the same info id, so a new
        // payload for an existing id has to replace or update the old row.
        db.execSQL(builder);
    }
}
