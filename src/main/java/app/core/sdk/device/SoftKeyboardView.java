/*
 * Keeps one shared pair of relay listeners for the chat SDK's one-to-one and group managers. The
 * SDK is given chatListener() and groupListener(), and each callback is forwarded to whichever
 * target was last set with setListener, or dropped while none is set. Targets can be swapped or
 * cleared at any time without registering with the SDK again. postToMainThread passes work on to
 * IntentUtils.
 */
package app.core.sdk.device;

import com.starrtc.starrtcsdk.apiInterface.IXHChatManagerListener;
import com.starrtc.starrtcsdk.apiInterface.IXHGroupManagerListener;
import com.starrtc.starrtcsdk.core.im.message.XHIMMessage;

import app.device.IntentUtils;

/**
 * Posts work to the main thread, and relays the chat SDK's one-to-one and group message callbacks to
 * the listeners the screens set (none: the callbacks are dropped).
 */
public final class SoftKeyboardView {

    private static final SoftKeyboardView INSTANCE = new SoftKeyboardView();

    /**
     * volatile, so a target set on one thread is seen by callbacks that arrive on another.
     */
    private volatile IXHChatManagerListener chatTarget;

    private volatile IXHGroupManagerListener groupTarget;

    private final IXHChatManagerListener chatRelay = new IXHChatManagerListener() {
        @Override
        public void onReceivedMessage(XHIMMessage message) {
            // Reads the field once into a local, so a concurrent setListener(null) between the
            // check and the call cannot cause a NullPointerException.
            IXHChatManagerListener target = chatTarget;
            if (target != null) {
                target.onReceivedMessage(message);
            }
        }

        @Override
        public void onReceivedSystemMessage(XHIMMessage message) {
            IXHChatManagerListener target = chatTarget;
            if (target != null) {
                target.onReceivedSystemMessage(message);
            }
        }
    };

    private final IXHGroupManagerListener groupRelay = new IXHGroupManagerListener() {
        @Override
        public void onMembersUpdeted(String groupId, int number) {
            // Each group callback uses the same single read as the chat relay.
            IXHGroupManagerListener target = groupTarget;
            if (target != null) {
                target.onMembersUpdeted(groupId, number);
            }
        }

        @Override
        public void onSelfKicked(String groupId) {
            IXHGroupManagerListener target = groupTarget;
            if (target != null) {
                target.onSelfKicked(groupId);
            }
        }

        @Override
        public void onGroupDeleted(String groupId) {
            IXHGroupManagerListener target = groupTarget;
            if (target != null) {
                target.onGroupDeleted(groupId);
            }
        }

        @Override
        public void onReceivedMessage(XHIMMessage message) {
            IXHGroupManagerListener target = groupTarget;
            if (target != null) {
                target.onReceivedMessage(message);
            }
        }
    };

    private SoftKeyboardView() {
    }

    public static SoftKeyboardView getInstance() {
        return INSTANCE;
    }

    public static void postToMainThread(Runnable runnable, long delayMillis) {
        IntentUtils.postToMainThread(runnable, delayMillis);
    }

    /**
     * Passing null stops chat callbacks from being forwarded; the group target is held separately
     * and is unaffected.
     */
    public void setListener(IXHChatManagerListener listener) {
        chatTarget = listener;
    }

    public void setListener(IXHGroupManagerListener listener) {
        groupTarget = listener;
    }

    /** The listener to give the SDK's chat manager. */
    public IXHChatManagerListener chatListener() {
        // Always the same instance, so it needs to be registered only once.
        return chatRelay;
    }

    /** The listener to give the SDK's group manager. */
    public IXHGroupManagerListener groupListener() {
        return groupRelay;
    }
}
