/*
 * Holds the fixed endpoint path for the camera location query and no request parameters.
 */
package com.belvilor.http.protocol.cameralocation;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

/**
 * 查询摄像机位置
 *
 */
public class CameraLocationApi implements AcProtocol, ApiEndpoint {

    /**
     * Returns the constant path; nothing on the object affects it.
     */
    @Override
    public String getApi() {

        return "/uas/v1/api/udc/device/direction";
    }
}
