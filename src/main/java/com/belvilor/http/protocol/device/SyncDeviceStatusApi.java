/*
 * Asks the platform to check one camera's status: cameraId picks the camera and getApi returns
 * API_SYNCHRONIZE_DEVICE_STATUS, with no check that cameraId is set.
 */
package com.belvilor.http.protocol.device;

import com.belvilor.http.protocol.AcProtocol;
import network.http.request.config.ApiEndpoint;

/**
 * Request to check one camera's status against the platform.
 */
public class SyncDeviceStatusApi implements AcProtocol, ApiEndpoint {

    private String cameraId;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public String getApi() {
        return API_SYNCHRONIZE_DEVICE_STATUS;
    }
}
