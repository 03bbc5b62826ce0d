/*
 * Receives the success, failed-attempt and blocked outcomes sent by FingerprintHelper.
 */
package app.device;

public interface FingerprintCallback {

    void onFPAuthSucceeded();

    void onFPAuthFailed(CharSequence errString);

    void onFPAuthBlocked(int errCode, CharSequence errString);
}
