/*
 * Models one capture record and maps it to rows of the snap_file table in the shared cache
 * database. Records are written through insert or save, which reject incomplete ones. They are
 * read back per user, newest first, in pages of at most QUERY_LIMIT rows taken strictly before a
 * given time. Delete matches on user, device and snap time together, while update matches on snap
 * time alone and runs only when an image name is set. compareTo orders records newest first,
 * matching the query order.
 */
package com.belvilor.smartpark.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belvilor.smartpark.utils.DateUtils2;

import app.file.LogUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <br/>类描述:          抓拍记录Model
 */
public class SnapFile extends CacheEntity implements Comparable<SnapFile> {

    private static final String TABLE_NAME = "snap_file";

    private static final String COLUMN_USER_ID = "USER_ID";

    private static final String COLUMN_DEVICE_ID = "DEVICE_ID";

    private static final String COLUMN_SNAP_TIME = "SNAP_TIME";

    private static final String COLUMN_IMAGE_PATH = "IMAGE_PATH";

    private static final String COLUMN_IMAGE_NAME = "IMAGE_NAME";

    /**
     * Page size for queryByUserBefore, passed to SQLite as the row limit.
     */
    public static final int QUERY_LIMIT = 60;

    private String userId;

    private String deviceId;

    private long snapTime;

    private String imagePath;

    private String imageName;

    /**
     * Filled lazily by getDateText and then kept; it is not cleared when the snap time changes.
     */
    private String dateText;

    public SnapFile(String userId, String deviceId) {
        this.userId = userId;
        this.deviceId = deviceId;
    }

    public SnapFile() {

    }

    /**
     * 创建表
     *
     * @param db SQLiteDatabase
     */
    public static void createTable(SQLiteDatabase db) {
        // Every data column except SNAP_TIME is NOT NULL, which is why insert checks for empty
        // values and toContentValues replaces a null image name with an empty string.
        db.execSQL(StringUtils.concat("create table ", TABLE_NAME, "(id NUMBER PRIMARY KEY,",
                COLUMN_USER_ID, " TEXT NOT NULL,",
                COLUMN_DEVICE_ID, " TEXT NOT NULL,",
                COLUMN_SNAP_TIME, " NUMBER,",
                COLUMN_IMAGE_PATH, " TEXT NOT NULL,",
                COLUMN_IMAGE_NAME, " TEXT NOT NULL)"));
    }

    /**
     * 查询属于当前登录用户的抓拍记录
     *
     * @param userId String
     * @return List<SnapFile>
     */
    public static List<SnapFile> queryByUser(@NonNull String userId, String optId) {
        // Uses the current time as the upper bound, so this returns the newest page.
        return queryByUserBefore(userId, optId, System.currentTimeMillis());
    }

    /**
     * 查询属于当前登录用户且早于指定时间的抓拍记录
     *
     * @param userId String
     * @return List<SnapFile>
     */
    public static List<SnapFile> queryByUserBefore(@NonNull String userId, String optId, long snapTime) {
        List<SnapFile> snapFiles = new ArrayList<>();

        SQLiteDatabase db = CacheDbHelper.getInstance().getReadableDatabase();
        Cursor cursor;
        // An empty optId means all devices; otherwise rows are also filtered to that device id.
        if (StringUtils.isEmpty(optId)) {
            // The time bound is strict. If a previous page ended at snap time 1000, passing 1000
            // returns the next rows older than 1000, so the caller pages backwards by handing in
            // the oldest time it already has.
            cursor = db.query(
                    TABLE_NAME,
                    null,
                    StringUtils.concat(COLUMN_USER_ID, "=? and ", COLUMN_SNAP_TIME, "<?"),
                    new String[]{userId, Long.toString(snapTime)},
                    null,
                    null,
                    COLUMN_SNAP_TIME + " DESC",
                    String.valueOf(QUERY_LIMIT));
        } else {
            cursor = db.query(
                    TABLE_NAME,
                    null,
                    StringUtils.concat(COLUMN_USER_ID, "=? and ", COLUMN_DEVICE_ID, "=? and ",
                            COLUMN_SNAP_TIME, "<?"),
                    new String[]{userId, optId, Long.toString(snapTime)},
                    null,
                    null,
                    COLUMN_SNAP_TIME + " DESC",
                    String.valueOf(QUERY_LIMIT));
        }

        // An empty result skips the loop and yields an empty list, never null.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String tmpOptId = cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_ID));
                // The user id comes from the argument rather than the cursor, since the where
                // clause has already matched it.
                SnapFile snapFile = new SnapFile(userId, tmpOptId);

                snapFile.setSnapTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SNAP_TIME)));

                String tmpPath = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_PATH));
                snapFile.setImagePath(tmpPath);

                String tmpName = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_NAME));
                snapFile.setImageName(tmpName);
                snapFiles.add(snapFile);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return snapFiles;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, userId);
        values.put(COLUMN_DEVICE_ID, deviceId);
        values.put(COLUMN_SNAP_TIME, snapTime);
        values.put(COLUMN_IMAGE_PATH, imagePath);
        // An empty string takes the place of a missing image name to satisfy the column's NOT NULL
        // rule.
        values.put(COLUMN_IMAGE_NAME, imageName == null ? "" : imageName);
        return values;
    }

    @Override
    public void insert() {
        // A zero snap time counts as missing. The image name is not checked, because
        // toContentValues fills it in.
        if (StringUtils.isEmpty(userId)
                || StringUtils.isEmpty(deviceId)
                || 0 == snapTime
                || StringUtils.isEmpty(imagePath)) {
            LogUtils.error("dbInsert has empty value");
            return;
        }
        CacheDbHelper.getInstance().getWritableDatabase().insert(TABLE_NAME, null, toContentValues());
    }

    @Override
    public void delete() {
        // User, device and snap time must all match, so only this record's row, or exact
        // duplicates of it, is removed.
        CacheDbHelper.getInstance()
                .getWritableDatabase()
                .delete(TABLE_NAME,
                        StringUtils.concat(COLUMN_USER_ID, "=? and ", COLUMN_DEVICE_ID, "=? and ",
                                COLUMN_SNAP_TIME, "=?"),
                        new String[]{userId, deviceId, Long.toString(snapTime)});
    }

    @Override
    public void update() {
        super.update();

        // Nothing is written unless an image name is set. When it is, every row whose SNAP_TIME
        // equals this record's time receives all of this record's values.
        if (!TextUtils.isEmpty(imageName)) {
            CacheDbHelper.getInstance().getWritableDatabase().update(
                    TABLE_NAME,
                    toContentValues(),
                    COLUMN_SNAP_TIME + "=?",
                    new String[]{String.valueOf(snapTime)});

        }
    }

    public void setFilePath(String filePath) {
        setImagePath(filePath);
    }

    /** The snap's tag, kept as its image name. */
    public void setTag(String tag) {
        setImageName(tag);
    }

    /**
     * Same as insert, including its empty-value check.
     */
    public void save() {
        insert();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getSnapTime() {
        return snapTime;
    }

    public void setSnapTime(long snapTime) {
        this.snapTime = snapTime;
    }

    public String getDateText() {
        if (StringUtils.isEmpty(dateText)) {
            // Formatted once from the snap time as year-month-day and cached in dateText for later
            // calls.
            dateText = DateUtils2.format(new Date(getSnapTime()), "yyyy-MM-dd");
        }
        return dateText;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int compareTo(@NonNull SnapFile o) {
        // The arguments are swapped to sort descending. With this at 2000 and o at 1000,
        // Long.compare(1000, 2000) is -1, so the later record sorts first.
        return Long.compare(o.getSnapTime(), this.getSnapTime());
    }
}
