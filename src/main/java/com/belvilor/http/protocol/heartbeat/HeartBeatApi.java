/*
 * Supplies the fixed relative path of the user heartbeat endpoint through getApi; the class
 * carries no request fields.
 */
package com.belvilor.http.protocol.heartbeat;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

public class HeartBeatApi implements ApiEndpoint, AcProtocol {
    @Override
    public String getApi() {
        return "/uas/v1/api/user/heartbeat";
    }

}
