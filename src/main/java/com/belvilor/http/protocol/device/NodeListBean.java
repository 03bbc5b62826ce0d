package com.belvilor.http.protocol.device;

/**
 * A node of the device tree: type "1" is a department, "2" a camera; payload holds the details.
 */
public class NodeListBean extends NodeBean {

    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }
}
