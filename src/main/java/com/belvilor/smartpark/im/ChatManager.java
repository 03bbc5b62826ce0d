/*
 * Receives one-to-one chat messages from the StarRTC SDK, stores them, and relays them to
 * registered UI listeners. For each incoming message, onReceivedMessage first writes the message
 * record, then inserts or updates the sender's conversation row, then calls every listener, so
 * listeners see data already stored in MessageDao. The number of registered listeners also decides
 * whether that conversation's unread count grows or resets.
 */
package com.belvilor.smartpark.im;

import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.utils.DateUtils;
import com.starrtc.starrtcsdk.apiInterface.IXHChatManagerListener;
import com.starrtc.starrtcsdk.core.im.message.XHIMMessage;

import app.chat.message.ChatMessage;
import app.chat.message.HistoryMessage;
import app.chat.message.MessageDao;
import app.kit.chat.util.ChatLog;
import app.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatManager implements IXHChatManagerListener {

    private static final String TAG = "IXHChatManagerCallback";

    /**
     * Holds callbacks in registration order; addListener skips any already present by equals, and
     * the list size drives the unread-count rule in updateConversation.
     */
    private List<IXHChatManagerListener> listeners = new ArrayList<>();

    /**
     * Stores an incoming private message as type 1 with the current user as receiver; the sender
     * id also serves as the sender's display name.
     */
    private void saveMessage(XHIMMessage message) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setUserId(AppConfig.getSharedInstance().getId());
        chatMessage.setMsgType(1);
        chatMessage.setMsg(message.contentData);
        chatMessage.setSendTime(message.time);
        chatMessage.setType(1);
        chatMessage.setSenderId(message.fromId);
        chatMessage.setSenderName(message.fromId);
        chatMessage.setReceiverId(AppConfig.getSharedInstance().getId());
        chatMessage.setReceiverName(AppConfig.getSharedInstance().getUserName());
        MessageDao.getInstance().insertChatMessage(chatMessage);
    }

    private void updateConversation(XHIMMessage message) {

        // Conversations are keyed by current user id, type 1 and sender id; an id of 0 in the
        // returned row means none is stored yet.
        HistoryMessage historyMessage =
                MessageDao.getInstance().getHistoryMessageByConversation(AppConfig.getSharedInstance().getId(),
                        1, message.fromId);

        if (historyMessage.getId() == 0) {
            historyMessage.setUserId(AppConfig.getSharedInstance().getId());
            historyMessage.setMsgType(1);
            historyMessage.setMsg(message.contentData);
            historyMessage.setSendTime(message.time);
            historyMessage.setConversationId(message.fromId);
            historyMessage.setConversationName(message.fromId);
            historyMessage.setType(1);
            // A new conversation starts with one unread message, and lastMsg takes the form
            // "sender : text", e.g. "u42 : hello".
            historyMessage.setNewMsgCount(1);
            historyMessage.setSenderId(message.fromId);
            historyMessage.setSenderName(message.fromId);
            historyMessage.setLastMsg(historyMessage.getSenderId() + " : " + historyMessage.getMsg());
            historyMessage.setLastTime(DateUtils.formatTime(historyMessage.getSendTime()));

            MessageDao.getInstance().insertHistoryMessage(historyMessage);
        }
        else {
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
            historyMessage.setSenderName(message.fromId);
            historyMessage.setLastMsg(historyMessage.getSenderId() + " : " + historyMessage.getMsg());
            historyMessage.setLastTime(DateUtils.formatTime(historyMessage.getSendTime()));

            MessageDao.getInstance().updateHistoryMessage(historyMessage);
        }
    }

    @Override
    public void onReceivedSystemMessage(XHIMMessage message) {
    }

    @Override
    public void onReceivedMessage(XHIMMessage message) {
        ChatLog.log(TAG, "onReceivedMessage : " + message.toJson());

        // 数据保存
        saveMessage(message);

        updateConversation(message);

        // Listeners are called synchronously, in registration order, after both database writes.
        if (!ValueUtils.isListEmpty(listeners)) {
            for (IXHChatManagerListener listener : listeners) {
                listener.onReceivedMessage(message);
            }
        }

    }

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return ChatManagerHolder.INSTANCE;
    }

    private static class ChatManagerHolder {
        /**
         * Holder-class initialization creates the single instance on the first getInstance call,
         * and JVM class-initialization rules make that creation happen once.
         */
        static ChatManager INSTANCE = new ChatManager();
    }

    public void addListener(IXHChatManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IXHChatManagerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
