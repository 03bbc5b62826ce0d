/*
 * Maps UserProfile to a table keyed by an autoincrement integer _id, with USER_ID as a separate
 * required, unique column. An insert can leave the key null so that SQLite picks it.
 * updateKeyAfterInsert then writes the new row id back into the entity, and later updates and
 * deletes find the row by that key. Column positions in createTable, bindValues, readEntity and
 * Properties must match.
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
 * 用户资料表 数据脚本
 */
public class UserProfileDao extends AbstractDao<UserProfile, Long> {

    public static final String TABLENAME = "table_user_profile";

    public UserProfileDao(DaoConfig config) {
        super(config);
    }

    public UserProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExist) {
        // USER_ID is UNIQUE, so a plain insert of a second profile with the same user id fails the
        // constraint even though its _id differs.
        db.execSQL("CREATE TABLE " + (ifNotExist ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"USER_ID\" TEXT NOT NULL UNIQUE ,"
                + "\"NAME\" TEXT,"
                + "\"TYPE\" TEXT,"
                + "\"SCOPE\" TEXT,"
                + "\"UPDATE_TIME\" INTEGER"
                + ");");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, UserProfile entity) {
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserProfile entity) {
        stmt.clearBindings();
        // A null key leaves column 1 unbound, that is NULL, which makes SQLite assign the next row
        // id on insert.
        if (entity.getKey() != null) {
            stmt.bindLong(1, entity.getKey());
        }
        // Bound without a check, and Android's bindString throws on null, so userId must be set
        // before any save.
        stmt.bindString(2, entity.getUserId());
        if (entity.getName() != null) {
            stmt.bindString(3, entity.getName());
        }
        if (entity.getType() != null) {
            stmt.bindString(4, entity.getType());
        }
        if (entity.getScope() != null) {
            stmt.bindString(5, entity.getScope());
        }
        if (entity.getUpdateTime() != null) {
            stmt.bindLong(6, entity.getUpdateTime());
        }
    }

    @Override
    public Long getKey(UserProfile entity) {
        return null != entity ? entity.getKey() : null;
    }

    @Override
    protected boolean hasKey(UserProfile entity) {
        return entity.getKey() != null;
    }

    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        // Every column except USER_ID is read with a null check, so an SQL NULL stays null in the
        // entity.
        return new UserProfile(cursor.isNull(offset) ? null : cursor.getLong(offset), cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        entity.setKey(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScope(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(UserProfile entity, long rowId) {
        // For example, an insert that gets row id 7 sets the entity's key to 7, so a following
        // update of the same object targets _id 7.
        entity.setKey(rowId);
        return rowId;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity UserProfile.
     */
    public static class Properties {
        /**
         * Ordinal 0 and column _id match the key's position in createTable and bind index 1 in
         * bindValues.
         */
        public final static Property key = new Property(0, Long.class, "key", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property scope = new Property(4, String.class, "scope", false, "SCOPE");
        public final static Property updateTime = new Property(5, Long.class, "updateTime", false, "UPDATE_TIME");
    }
}
