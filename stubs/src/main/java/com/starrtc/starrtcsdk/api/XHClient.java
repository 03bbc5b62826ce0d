package com.starrtc.starrtcsdk.api;

import com.starrtc.starrtcsdk.apiInterface.IXHChatManagerListener;
import com.starrtc.starrtcsdk.apiInterface.IXHGroupManagerListener;
import com.starrtc.starrtcsdk.apiInterface.IXHLoginManagerListener;
import com.starrtc.starrtcsdk.apiInterface.IXHResultCallback;
import com.starrtc.starrtcsdk.apiInterface.IXHVoipManagerListener;
import com.starrtc.starrtcsdk.apiInterface.IXHVoipP2PManagerListener;
import com.starrtc.starrtcsdk.core.im.message.XHIMMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.api.XHClient), a host-like SDK whose
 * servers and native code are not here: logins succeed locally and go online, sent messages and
 * placed calls are accepted and reach only {@link Peers}, the other users, whom a test plays: what
 * they send arrives through the listeners the app gave, while online. A logout ends the session
 * and drops those listeners (the app gives them again at its next login).
 */
public final class XHClient {

    private static final XHClient INSTANCE = new XHClient();

    private final LoginManager loginManager = new LoginManager();
    private final ChatManager chatManager = new ChatManager();
    private final GroupManager groupManager = new GroupManager();
    private final VoipManager voipManager = new VoipManager();
    private final VoipP2PManager voipP2PManager = new VoipP2PManager();
    private final Peers peers = new Peers();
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

    /** the other users, beyond the SDK's servers */
    public Peers getPeers() {
        return peers;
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
            listeners.clear();
            groupManager.listeners.clear();
            voipManager.listeners.clear();
        }
    }

    public static final class ChatManager {

        public void addListener(IXHChatManagerListener listener) {
        }
    }

    public final class GroupManager {

        private final CopyOnWriteArrayList<IXHGroupManagerListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(IXHGroupManagerListener listener) {
            listeners.addIfAbsent(listener);
        }

        /** accepted while online, when the group's other users get it; the callback gets the message's time */
        public void sendMessage(String groupId, List<String> atUserIds, String message, IXHResultCallback callback) {
            if (online) {
                peers.received.add("group " + groupId + " " + message);
            }
            answer(callback, System.currentTimeMillis());
        }
    }

    public final class VoipManager {

        private final CopyOnWriteArrayList<IXHVoipManagerListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(IXHVoipManagerListener listener) {
            listeners.addIfAbsent(listener);
        }

        /** a video (or, with audioOnly, voice) call to targetId: accepted while online, when it rings there; never answered */
        public void call(String targetId, boolean audioOnly, IXHResultCallback callback) {
            if (online) {
                peers.received.add((audioOnly ? "voice " : "video ") + targetId);
            }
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

    /**
     * The other users, as the SDK's servers carry them to and from this client: what reached them
     * from the app, and what they send, delivered to the app's listeners while it is online.
     */
    public final class Peers {

        private final List<String> received = new CopyOnWriteArrayList<>();

        /** what reached them: "group <groupId> <message>", "video <targetId>", "voice <targetId>" */
        public List<String> received() {
            return received;
        }

        /** fromId writes text to the group groupId */
        public void sendGroupMessage(String fromId, String groupId, String text) {
            if (!online) {
                return;
            }
            XHIMMessage message = new XHIMMessage();
            message.fromId = fromId;
            message.targetId = groupId;
            message.contentData = text;
            message.time = System.currentTimeMillis();
            for (IXHGroupManagerListener l : groupManager.listeners) {
                l.onReceivedMessage(message);
            }
        }

        /** fromId calls toId by video or, with audioOnly, by voice: it rings here when toId is the id this client logged in with */
        public void call(String fromId, String toId, boolean audioOnly) {
            if (!online || !toId.equals(userId)) {
                return;
            }
            for (IXHVoipManagerListener l : voipManager.listeners) {
                if (audioOnly) {
                    l.onAudioCalling(fromId);
                } else {
                    l.onCalling(fromId);
                }
            }
        }

        /** the SDK's servers drop this client's session: it is logged out, and offline until it logs in again */
        public void disconnect() {
            loginManager.logout();
        }
    }

    public static final class VoipP2PManager {

        public void addListener(IXHVoipP2PManagerListener listener) {
        }
    }
}
