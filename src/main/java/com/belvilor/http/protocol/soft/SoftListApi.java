package com.belvilor.http.protocol.soft;

import com.belvilor.http.protocol.AcProtocol;
import network.http.request.config.ApiEndpoint;

/**
 * Request for the soft-terminal camera list (SOFT_DEVICE_LIST).
 */
public class SoftListApi implements AcProtocol, ApiEndpoint {

    @Override
    public String getApi() {
        return SOFT_DEVICE_LIST;
    }
}
