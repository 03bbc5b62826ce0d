package com.starrtc.starrtcsdk.apiInterface;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.apiInterface.IXHVoipP2PManagerListener).
 */
public interface IXHVoipP2PManagerListener {

    void onCalling(String fromId);

    void onAudioCalling(String fromId);

    void onCancled(String fromId);

    void onRefused(String fromId);

    void onBusy(String fromId);

    void onConnected(String fromId);

    void onHangup(String fromId);

    void onError(String errMsg);

    void onReceiveRealtimeData(byte[] data);
}
