/*
 * Wraps one camera id as an object for the recording list request; the constructor sets it and the
 * setter can change it.
 */
package com.belvilor.http.protocol.record;

/**
 * A camera of the recording list request.
 */
public class CameraBean {

    private String cameraId;

    public CameraBean(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
