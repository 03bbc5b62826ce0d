package com.starrtc.starrtcsdk.api;

import com.starrtc.starrtcsdk.apiInterface.IXHChatManagerListener;
import com.starrtc.starrtcsdk.apiInterface.IXHGroupManagerListener;
import com.starrtc.starrtcsdk.apiInterface.IXHLoginManagerListener;
import com.starrtc.starrtcsdk.apiInterface.IXHResultCallback;
import com.starrtc.starrtcsdk.apiInterface.IXHVoipManagerListener;
import com.starrtc.starrtcsdk.apiInterface.IXHVoipP2PManagerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.api.XHClient), a host-like SDK whose
 * servers and native code are not here: logins succeed locally and go online, sent messages are
 * accepted and reach no one, and nothing arrives from elsewhere.
 */
public final class XHClient {

    private static final XHClient INSTANCE = new XHClient();

    private final LoginManager loginManager = new LoginManager();
    private final ChatManager chatManager = new ChatManager();
    private final GroupManager groupManager = new GroupManager();
    private final VoipManager voipManager = new VoipManager();
    private final VoipP2PManager voipP2PManager = new VoipP2PManager();
    private volatile boolean online;
    private String userId;

    public static XHClient getInstance() {
        return INSTANCE;
    }

    void setUserId(String id) {
        userId = id;
    }

    public boolean getIsOnline() {
        return online;
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    public VoipManager getVoipManager() {
        return voipManager;
    }

    public VoipP2PManager getVoipP2PManager() {
        return voipP2PManager;
    }

    public final class LoginManager {

        private final List<IXHLoginManagerListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(IXHLoginManagerListener listener) {
            listeners.add(listener);
        }

        public void loginFree(IXHResultCallback callback) {
            online = true;
            for (IXHLoginManagerListener l : listeners) {
                l.onConnectionStateChanged(XHConstants.XHSDKConnectionState.SCONNECTED);
            }
            if (callback != null) {
                callback.success(userId);
            }
        }

        public void logout() {
            online = false;
            for (IXHLoginManagerListener l : listeners) {
                l.onLogout();
            }
        }
    }

    public static final class ChatManager {

        public void addListener(IXHChatManagerListener listener) {
        }
    }

    public final class GroupManager {

        public void addListener(IXHGroupManagerListener listener) {
        }

        /** accepted while online; the callback gets the message's time */
        public void sendMessage(String groupId, List<String> atUserIds, String message, IXHResultCallback callback) {
            answer(callback, System.currentTimeMillis());
        }
    }

    public final class VoipManager {

        public void addListener(IXHVoipManagerListener listener) {
        }

        /** a video (or, with audioOnly, voice) call to targetId: accepted while online, never answered */
        public void call(String targetId, boolean audioOnly, IXHResultCallback callback) {
            answer(callback, userId);
        }

        /** takes the call from fromId: accepted while online */
        public void accept(String fromId, IXHResultCallback callback) {
            answer(callback, userId);
        }

        public void refuse(String fromId) {
        }

        public void hangup(String targetId) {
        }
    }

    /** group voice rooms */
    public final class SuperRoomManager {

        private String roomId;

        /** joins the room while online; no one else's voice ever arrives */
        public void joinSuperRoom(String id, IXHResultCallback callback) {
            if (online) {
                roomId = id;
            }
            answer(callback, userId);
        }

        public void leaveSuperRoom() {
            roomId = null;
        }

        /** the room joined, or null */
        public String getRoomId() {
            return roomId;
        }
    }

    private final SuperRoomManager superRoomManager = new SuperRoomManager();

    public SuperRoomManager getSuperRoomManager() {
        return superRoomManager;
    }

    /** success with the data while online, else failure */
    private void answer(IXHResultCallback callback, Object data) {
        if (callback == null) {
            return;
        }
        if (online) {
            callback.success(data);
        } else {
            callback.failed("not online");
        }
    }

    public static final class VoipP2PManager {

        public void addListener(IXHVoipP2PManagerListener listener) {
        }
    }
}
