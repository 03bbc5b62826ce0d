/*
 * Identifies one playback segment for RecordUrlApi by begin and end time, camera id, content id,
 * location and NVR code, with void setters and plain getters. Its fields match RecordListBean's
 * except cameraName and event, so a list entry's values can be copied across field by field.
 */
package com.belvilor.http.protocol.record;

public class VodInfo {
    private String beginTime;
    private String cameraId;
    private String contentId;
    private String endTime;
    /**
     * location is 0 and the String fields are null when not set.
     */
    private int location;
    private String nvrCode;

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLocation(int location) {
        this.location = location;
    }
    public void setNvrCode (String nvrCode){
        this.nvrCode=nvrCode;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getLocation() {
        return location;
    }

    public String getNvrCode() {
        return nvrCode;
    }
}
