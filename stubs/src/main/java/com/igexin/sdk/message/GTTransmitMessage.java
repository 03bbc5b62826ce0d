package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK (com.igexin.sdk.message.GTTransmitMessage): a pass-through message.
 */
public class GTTransmitMessage {

    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
