/*
 * Callback that checkUpdate calls in place of its dialog, passing the message and url.
 */
package app.agent;

public interface UpdateListener {
    void onUpdate(String message, String url);
}
