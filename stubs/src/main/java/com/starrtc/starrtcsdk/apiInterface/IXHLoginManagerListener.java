package com.starrtc.starrtcsdk.apiInterface;

import com.starrtc.starrtcsdk.api.XHConstants;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.apiInterface.IXHLoginManagerListener).
 */
public interface IXHLoginManagerListener {

    void onConnectionStateChanged(XHConstants.XHSDKConnectionState state);

    void onKickedByOtherDeviceLogin();

    void onLogout();
}
