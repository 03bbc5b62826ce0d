package com.belvilor.smartpark.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.file.LogUtils;

import com.belvilor.smartpark.utils.CommonUtils;

import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;

/**
 * <br/>类描述:          json缓存信息
 */
public class JsonCacheInfo extends CacheEntity {

    public final static String TABLE_NAME = "json_cache_info";

    public final static String COLUMN_INFO_ID = "infoId";

    public final static String COLUMN_INFO_CONTENT = "infoContent";

    private String infoId;

    private String infoContent;

    /**
     * The cached text is jsonInfo.toString(). loadObject later feeds it back through parseFrom.
     */
    public JsonCacheInfo(String infoId, JsonUtils jsonInfo) {
        this(infoId, jsonInfo.toString());
    }

    public JsonCacheInfo(String infoId, String content) {
        this.infoId = infoId;
        this.infoContent = content;
    }

    /**
     * load json info from cache db
     *
     * @param clazz  object class
     * @param infoId infoid
     * @param <T>    object type
     * @return object instance
     */
    public static <T extends JsonUtils> T loadObject(Class<T> clazz, String infoId) {
        // initialize response object
        T res = CommonUtils.newInstance(clazz);

        // try to read info from cache
        JsonCacheInfo info = JsonCacheInfo.findByInfoId(infoId);

        // With no cached row the caller gets a freshly created default instance rather than null.
        // The result is null only when newInstance returns null.
        if (info != null && res != null) {
            // parse object from cached string
            res.parseFrom(info.getInfoContent());
        }

        return res;
    }

    /**
     * 创建表
     *
     * @param db SQLiteDatabase
     */
    public static void createTable(SQLiteDatabase db) {
        // infoId is the primary key, so each id holds at most one row. insert relies on this to
        // choose update over insert.
        db.execSQL(StringUtils.concat("create table ", TABLE_NAME, "(", COLUMN_INFO_ID, " TEXT PRIMARY KEY,",
                COLUMN_INFO_CONTENT, " TEXT)"));
    }

    /**
     * query by infoId
     *
     * @param infoId infoId
     * @return JsonCacheInfo
     */
    public static JsonCacheInfo findByInfoId(String infoId) {
        // A null or empty id returns null without opening the database.
        if (StringUtils.isEmpty(infoId)) {
            return null;
        }
        SQLiteDatabase db = CacheDbHelper.getInstance().getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME, null, COLUMN_INFO_ID + "=?", new String[]{infoId},
                null, null, null);
        // No match gives null. Because infoId is the key, only the first row is ever read.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();

        String tmpId = cursor.getString(cursor.getColumnIndex(COLUMN_INFO_ID));
        String tmpContent = cursor.getString(cursor.getColumnIndex(COLUMN_INFO_CONTENT));

        JsonCacheInfo item = new JsonCacheInfo(tmpId, tmpContent);
        cursor.close();
        return item;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_INFO_ID, infoId);
        values.put(COLUMN_INFO_CONTENT, infoContent);
        return values;
    }

    /**
     * 新增缓存信息，已存在时更新
     */
    @Override
    public void insert() {
        // The row is logged and dropped, since the primary key column needs a value.
        if (StringUtils.isEmpty(infoId)) {
            LogUtils.error("pri key(infoId) is empty");
            return;
        }

        // An existing id is overwritten through update, so calling insert twice with the same id
        // leaves one row holding the latest content.
        if (findByInfoId(infoId) != null) {
            update();
            return;
        }

        CacheDbHelper.getInstance().getWritableDatabase().insert(TABLE_NAME, null, toContentValues());
    }

    /**
     * 根据infoId删除缓存信息
     */
    @Override
    public void delete() {
        CacheDbHelper.getInstance()
                .getWritableDatabase()
                .delete(TABLE_NAME, COLUMN_INFO_ID + "=?", new String[]{infoId});

    }

    /**
     * 根据infoId更新缓存信息
     */
    @Override
    public void update() {
        CacheDbHelper.getInstance()
                .getWritableDatabase()
                .update(TABLE_NAME, toContentValues(), COLUMN_INFO_ID + "=?", new String[]{infoId});
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }
}
