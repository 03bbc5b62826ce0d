/*
 * Holds snapshot parameters for one camera: camera id, shot count and interval, all as strings. It
 * has no JSON mapping of its own; SnapRequest copies its fields into the request.
 */
package com.belvilor.towerlibrary.protocol.management.snapshot;

import core.common.net.json.bean.JsonUtils;

/**
 * 摄像机抓拍信息
 */

public class SnapInfo extends JsonUtils {

    // 摄像机ID
    private String cameraId;
    // 抓拍张数
    private String snapNum;
    // 抓拍间隔
    private String space;

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setSnapNum(String snapNum) {
        this.snapNum = snapNum;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getSnapNum() {
        return snapNum;
    }

    public String getSpace() {
        return space;
    }
}
