/*
 * Recording settings of a camera: its id, the record policy id and name, the recordRemainDays
 * count and the storeageVolume string. Each field is nullable.
 */
package com.belvilor.http.protocol.camera;

import com.belvilor.http.protocol.base.BaseBean;

public class CameraRecordInfoResponse extends BaseBean {

    /**
     * Repeats the camera id also held in CameraBaseInfoResponse; nothing here checks that the two
     * agree.
     */
    private String cameraId;

    private String recordPolicyId;

    private String recordPolicyName;

    /**
     * A boxed Integer, so null means no value was set. Unboxing it, as in int days =
     * getRecordRemainDays(), then throws NullPointerException.
     */
    private Integer recordRemainDays;

    private String storeageVolume;

    public String getCameraId() {
        return cameraId;
    }

    public String getRecordPolicyId() {
        return recordPolicyId;
    }

    public String getRecordPolicyName() {
        return recordPolicyName;
    }

    public Integer getRecordRemainDays() {
        return recordRemainDays;
    }

    public String getStoreageVolume() {
        return storeageVolume;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setRecordPolicyId(String recordPolicyId) {
        this.recordPolicyId = recordPolicyId;
    }

    public void setRecordPolicyName(String recordPolicyName) {
        this.recordPolicyName = recordPolicyName;
    }

    public void setRecordRemainDays(Integer recordRemainDays) {
        this.recordRemainDays = recordRemainDays;
    }

    public void setStoreageVolume(String storeageVolume) {
        this.storeageVolume = storeageVolume;
    }
}
