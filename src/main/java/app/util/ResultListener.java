/*
 * Callback reporting success, a target string and its result text.
 */
package app.util;

public interface ResultListener {
    void onResult(boolean success, String target, String result);
}
