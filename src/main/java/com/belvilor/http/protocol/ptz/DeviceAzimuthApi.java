/*
 * Asks for one camera's PTZ position: cameraId names the camera and getApi returns
 * API_AZIMUTH_BY_DEVICE; nothing here checks cameraId before use.
 */
package com.belvilor.http.protocol.ptz;

import com.belvilor.http.protocol.AcProtocol;
import network.http.request.config.ApiEndpoint;

/**
 * Request for a camera's PTZ position.
 */
public class DeviceAzimuthApi implements AcProtocol, ApiEndpoint {

    private String cameraId;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public String getApi() {
        return API_AZIMUTH_BY_DEVICE;
    }
}
