/*
 * Callback for a named event, the isWebsocket flag and an untyped payload.
 */
package app.util;

public interface EventListener {
    void onEvent(String event, boolean isWebsocket, Object params);
}
