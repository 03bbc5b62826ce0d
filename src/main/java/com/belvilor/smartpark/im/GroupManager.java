/*
 * Receives group chat messages from the StarRTC SDK, stores them, and keeps per-group conversation
 * rows in MessageDao. syncGroups creates an empty conversation row for each known group, and
 * onReceivedMessage only updates rows that already exist, so a group has a conversation row only
 * once syncGroups has added it. Each message is saved, then its conversation updated, then passed
 * to every registered listener. The other SDK callbacks only log.
 */
package com.belvilor.smartpark.im;

import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.ui.module.intercom.IntercomManager;
import com.belvilor.smartpark.utils.DateUtils;
import com.belvilor.towerlibrary.protocol.usergroup.UserGroup;
import com.starrtc.starrtcsdk.apiInterface.IXHGroupManagerListener;
import com.starrtc.starrtcsdk.core.im.message.XHIMMessage;

import app.chat.message.ChatMessage;
import app.chat.message.HistoryMessage;
import app.chat.message.MessageDao;
import app.kit.chat.util.ChatLog;
import app.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupManager implements IXHGroupManagerListener {

    private static final String TAG = "IXHGroupManagerCallback";

    /**
     * Holds callbacks in registration order without duplicates by equals; two or more entries
     * reset a group's unread count on each message.
     */
    private List<IXHGroupManagerListener> listeners = new ArrayList<IXHGroupManagerListener>();

    /**
     * Group messages are stored as type 2, with the group id as receiver id and name and the
     * sender name resolved through IntercomManager.ContactCache.
     */
    private void saveMessage(XHIMMessage message) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setUserId(AppConfig.getSharedInstance().getId());
        chatMessage.setMsg(message.contentData);
        chatMessage.setSendTime(message.time);
        chatMessage.setType(2);
        chatMessage.setSenderId(message.fromId);
        chatMessage.setSenderName(IntercomManager.ContactCache.getInstance().getDisplayName(message.fromId));
        chatMessage.setReceiverId(message.targetId);
        chatMessage.setReceiverName(message.targetId);
        MessageDao.getInstance().insertChatMessage(chatMessage);
    }

    private void updateConversation(XHIMMessage message) {

        // Keyed by current user id, type 2 and the group id (targetId), matching the rows
        // syncGroups inserts.
        HistoryMessage historyMessage =
                MessageDao.getInstance().getHistoryMessageByConversation(AppConfig.getSharedInstance().getId(),
                        2, message.targetId);

        // 仅更新已存在的会话
        if (historyMessage.getId() != 0) {

            historyMessage.setMsg(message.contentData);

            historyMessage.setSendTime(message.time);

            // 有两个及以上监听者时未读数清零
            if (ValueUtils.sizeOf(listeners) >= 2) {
                historyMessage.setNewMsgCount(0);
            }
            else {
                historyMessage.setNewMsgCount(historyMessage.getNewMsgCount() + 1);
            }

            historyMessage.setSenderId(message.fromId);
            historyMessage.setSenderName(IntercomManager.ContactCache.getInstance().getDisplayName(message.fromId));
            // lastMsg uses the sender id, not the display name set just above, e.g. "u7 : hi".
            historyMessage.setLastMsg(historyMessage.getSenderId() + " : " + historyMessage.getMsg());
            historyMessage.setLastTime(DateUtils.formatTime(historyMessage.getSendTime()));

            MessageDao.getInstance().updateHistoryMessage(historyMessage);
        }
    }

    @Override
    public void onReceivedMessage(XHIMMessage message) {
        ChatLog.log(TAG, "onReceivedMessage : " + message.toJson());

        // 数据保存
        saveMessage(message);

        updateConversation(message);

        // Listeners run synchronously after both writes, so they read the stored state.
        if (!ValueUtils.isListEmpty(listeners)) {
            for (IXHGroupManagerListener listener : listeners) {
                listener.onReceivedMessage(message);
            }
        }
    }

    private GroupManager() {
    }

    /**
     * The holder idiom creates the instance once, on the first call.
     */
    public static GroupManager getInstance() {
        return GroupManagerHolder.INSTANCE;
    }

    public void addListener(IXHGroupManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IXHGroupManagerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 同步群组
     * @param ugs
     */
    public void syncGroups(List<UserGroup> ugs) {

        // Null or empty input, as reported by ValueUtils.isListEmpty, does nothing; groups without
        // a groupId are skipped.
        if (!ValueUtils.isListEmpty(ugs)) {
            for (int idx = 0; idx < ugs.size(); idx++) {

                UserGroup userGroup = ugs.get(idx);
                if (ValueUtils.isStringEmpty(userGroup.getGroupId())) {
                    continue;
                }

                HistoryMessage historyMessage =
                        MessageDao.getInstance().getHistoryMessageByConversation(AppConfig.getSharedInstance().getId(),
                                2, userGroup.getGroupId());

                // Only groups with no stored row get one, so repeated syncs add no duplicates and
                // never overwrite existing counts or last messages.
                if (historyMessage.getId() <= 0) {
                    // The new row is blank: empty text and last message, send time 0, unread count
                    // 0, named after the group or, if the name is empty, its group id; e.g. a
                    // group "g1" with no name shows as "g1".
                    historyMessage.setUserId(AppConfig.getSharedInstance().getId());
                    historyMessage.setMsgType(1);
                    historyMessage.setMsg("");
                    historyMessage.setSendTime(0L);
                    historyMessage.setConversationId(userGroup.getGroupId());
                    historyMessage.setConversationName(
                            ValueUtils.isStringEmpty(userGroup.getUserGroupName()) ? userGroup.getGroupId()
                                    : userGroup.getUserGroupName());
                    historyMessage.setType(2);
                    historyMessage.setNewMsgCount(0);
                    historyMessage.setLastMsg("");
                    historyMessage.setLastTime("");
                    historyMessage.setSenderId("");
                    historyMessage.setDesc(userGroup.getUserGroupId());
                    historyMessage.setTemp(userGroup.getRoomId());

                    MessageDao.getInstance().insertHistoryMessage(historyMessage);
                }
            }

        }

    }

    private static class GroupManagerHolder {
        static GroupManager INSTANCE = new GroupManager();
    }

    @Override
    public void onMembersUpdeted(String s, int i) {
        // The membership, deletion and kick callbacks only log and change no stored data.
        ChatLog.log(TAG, "onMembersUpdeted -> s : " + s);
        ChatLog.log(TAG, "onMembersUpdeted -> i : " + i);
    }

    @Override
    public void onGroupDeleted(String s) {
        ChatLog.log(TAG, "onGroupDeleted -> s : " + s);
    }

    @Override
    public void onSelfKicked(String s) {
        ChatLog.log(TAG, "onSelfKicked -> s : " + s);
    }
}
