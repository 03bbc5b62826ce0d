package com.starrtc.starrtcsdk.apiInterface;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.apiInterface.IXHVoipManagerListener); every
 * call has an empty default, so a listener overrides only what it needs.
 */
public interface IXHVoipManagerListener {

    default void onCalling(String fromId) {
    }

    default void onAudioCalling(String fromId) {
    }

    default void onCancled(String fromId) {
    }

    default void onRefused(String fromId) {
    }

    default void onBusy(String fromId) {
    }

    default void onConnected(String fromId) {
    }

    default void onHangup(String fromId) {
    }

    default void onError(String errMsg) {
    }
}
