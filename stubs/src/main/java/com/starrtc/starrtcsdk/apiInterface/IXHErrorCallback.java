package com.starrtc.starrtcsdk.apiInterface;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.apiInterface.IXHErrorCallback).
 */
public interface IXHErrorCallback {

    void error(String errMsg, Object data);
}
