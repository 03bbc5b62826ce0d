package com.starrtc.starrtcsdk.api;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.api.XHConstants).
 */
public final class XHConstants {

    private XHConstants() {
    }

    public enum XHSDKConnectionState {
        SCONNECTED
    }
}
