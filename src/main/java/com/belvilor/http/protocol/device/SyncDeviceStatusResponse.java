package com.belvilor.http.protocol.device;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera status check: 1 online, 0 offline.
 */
public class SyncDeviceStatusResponse extends BaseBean {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
