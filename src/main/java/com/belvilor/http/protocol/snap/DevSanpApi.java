/*
 * Holds a single camera id and returns a fixed dev/snap path from getApi.
 */
package com.belvilor.http.protocol.snap;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

/**
 * @description 查询设备的最新快照
 */
public class DevSanpApi implements ApiEndpoint, AcProtocol {

    /**
     * cameraId : string
     */

    private String cameraId;

    public String getCameraId() {
        return cameraId;
    }

    /**
     * Returns this so the setter can be chained, for example new DevSanpApi().setCameraId(id).
     */
    public DevSanpApi setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/dev/snap";
    }
}
