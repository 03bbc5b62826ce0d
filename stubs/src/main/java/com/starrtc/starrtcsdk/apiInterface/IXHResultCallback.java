package com.starrtc.starrtcsdk.apiInterface;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.apiInterface.IXHResultCallback).
 */
public interface IXHResultCallback {

    void success(Object data);

    void failed(String errMsg);
}
