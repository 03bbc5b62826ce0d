/*
 * A global response handler that passes each ret code through unchanged and does nothing with
 * global beans.
 */
package com.belvilor.towerlibrary.protocol;

import net.valnelor.service.ApiResponse;
import net.valnelor.service.JsonRequester;

public class PassThroughHandler implements JsonRequester.GlobalResponseHandler {

    public static final int DEFAULT_CODE = 0;

    @Override
    public void onGlobalBean(ApiResponse response) {
        // do nothing
    }

    @Override
    public int mapRetCode(int retCode) {
        return retCode;
    }

}
