/*
 * Requests one camera's details: cameraId picks the camera and getApi returns
 * API_CAMERA_INFO_DETAIL; nothing here checks that cameraId is set.
 */
package com.belvilor.http.protocol.camera;

import com.belvilor.http.protocol.AcProtocol;
import network.http.request.config.ApiEndpoint;

/**
 * Request for the details of one camera.
 */
public class CameraInfoDetailApi implements AcProtocol, ApiEndpoint {

    private String cameraId;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public String getApi() {
        return API_CAMERA_INFO_DETAIL;
    }
}
