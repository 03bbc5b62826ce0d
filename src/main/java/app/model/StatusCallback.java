/*
 * Callback that receives an integer status together with a message text.
 */
package app.model;

public interface StatusCallback {
    void onMessage(int status,String message);
}
