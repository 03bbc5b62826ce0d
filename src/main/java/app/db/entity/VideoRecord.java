/*
 * Room entity for table record_video describing one recording: a camera id and name, start and end
 * times, and a url, all keyed by recordId. Column names match the field names, and every field is
 * a plain getter and setter pair.
 */
package app.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "record_video")
public class VideoRecord {
    /**
     * The key is supplied by the caller and must be non-null before insert, because the primary
     * key column is NOT NULL.
     */
    @PrimaryKey
    @NonNull
    private String recordId;
    /**
     * Start and end times are stored as text, so the database compares them as strings.
     */
    @ColumnInfo(name = "time")
    private String time;
    @ColumnInfo(name = "endTime")
    private String endTime;
    @ColumnInfo(name = "cameraId")
    private String cameraId;
    @ColumnInfo(name = "cameraName")
    private String cameraName;

    @ColumnInfo(name = "url")
    private String url;

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Stores any string it is given; an object whose recordId is still null cannot be inserted.
     */
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
