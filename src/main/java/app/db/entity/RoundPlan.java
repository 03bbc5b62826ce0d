/*
 * Room entity for table round_plan, one row per recordId, holding a user name, a text camera
 * description and a camera count.
 */
package app.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "round_plan")
public class RoundPlan {
    /**
     * The key is a string supplied by the caller, not generated, so it must be set before insert;
     * a second row with the same recordId conflicts.
     */
    @PrimaryKey
    @NonNull
    private String recordId;
    @ColumnInfo(name = "userName")
    private String userName;
    @ColumnInfo(name = "cameraInfo")
    private String cameraInfo;
    /**
     * Nothing in the entity ties this count to the contents of cameraInfo.
     */
    @ColumnInfo(name = "cameraNum")
    private int cameraNum;

    public void setCameraNum(int cameraNum) {
        this.cameraNum = cameraNum;
    }

    public void setRecordId(@NonNull String recordId) {
        this.recordId = recordId;
    }

    @NonNull
    public String getRecordId() {
        return recordId;
    }

    public String getUserName() {
        return userName;
    }

    public String getCameraInfo() {
        return cameraInfo;
    }

    public int getCameraNum() {
        return cameraNum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCameraInfo(String cameraInfo) {
        this.cameraInfo = cameraInfo;
    }
}
