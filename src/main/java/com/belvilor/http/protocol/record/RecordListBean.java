/*
 * Describes one recorded segment: camera id and name, begin and end times, content id, event,
 * location and NVR code. It implements Serializable, and all of its fields are String or int,
 * which are serializable themselves.
 */
package com.belvilor.http.protocol.record;

import java.io.Serializable;

/**
 * 录像列表项
 *
 */
public class RecordListBean implements Serializable {

    /**
     * Times are kept as strings with no parsing or format check, so they hold whatever the setter
     * received.
     */
    private String beginTime;
    private String cameraId;
    private String cameraName;
    private String contentId;
    private String endTime;
    private String event;
    /**
     * location is an int that is 0 when never set, while every other field is a String that stays
     * null until set.
     */
    private int location;

    public String getNvrCode() {
        return nvrCode;
    }

    public void setNvrCode(String nvrCode) {
        this.nvrCode = nvrCode;
    }

    /**
     * VodInfo has the same beginTime, cameraId, contentId, endTime, location and nvrCode fields,
     * so an entry's values can be copied into a VodInfo for RecordUrlApi.
     */
    private String nvrCode;

    public String getBeginTime() {
        return beginTime;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getContentId() {
        return contentId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEvent() {
        return event;
    }

    public int getLocation() {
        return location;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setLocation(int location) {
        this.location = location;
    }
}
