package com.starrtc.starrtcsdk.apiInterface;

import com.starrtc.starrtcsdk.core.im.message.XHIMMessage;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.apiInterface.IXHChatManagerListener).
 */
public interface IXHChatManagerListener {

    void onReceivedMessage(XHIMMessage message);

    void onReceivedSystemMessage(XHIMMessage message);
}
