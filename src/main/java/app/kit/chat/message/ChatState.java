package app.kit.chat.message;

/**
 * What has arrived since the chat screens last looked: an incoming call or message, a group message.
 */
public final class ChatState {

    public static volatile boolean callIncoming;

    public static volatile boolean groupMsgReceived;

    private ChatState() {
    }
}
