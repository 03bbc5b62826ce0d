package com.starrtc.starrtcsdk.apiInterface;

import com.starrtc.starrtcsdk.core.im.message.XHIMMessage;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.apiInterface.IXHGroupManagerListener).
 */
public interface IXHGroupManagerListener {

    void onMembersUpdeted(String groupId, int number);

    void onSelfKicked(String groupId);

    void onGroupDeleted(String groupId);

    void onReceivedMessage(XHIMMessage message);
}
