package app.kit.chat.util;

import android.util.Log;

/**
 * Log of the chat and call client.
 */
public final class ChatLog {

    private ChatLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
