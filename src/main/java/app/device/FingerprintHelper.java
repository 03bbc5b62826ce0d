/*
 * Wraps the compat fingerprint manager to report hardware and enrollment state and to run a
 * fingerprint authentication whose results go to a FingerprintCallback. authenticate checks
 * hardware and enrollment first and reports a blocked outcome with code 0 and a fixed message when
 * either is missing. Otherwise it cancels any earlier signal, stores a new one and sets the shared
 * listening flag before starting. cancelAuthentication clears the flag and cancels the signal.
 * AuthCallback forwards events only while the flag is set. The flag and signal are static, so all
 * callers share one session.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import java.util.concurrent.atomic.AtomicBoolean;

import app.Logger;

@SuppressWarnings("deprecation")
public class FingerprintHelper {

    /**
     * Shared by every AuthCallback instance; set by authenticate and cleared by
     * cancelAuthentication.
     */
    private static AtomicBoolean listening = new AtomicBoolean(false);

    /**
     * Signal of the current session, replaced on each authenticate and nulled on cancel.
     */
    private static androidx.core.os.CancellationSignal cancellationSignal;

    private static final int FINGERPRINT_REQUEST_CODE = 0;

    private static final String USE_FINGERPRINT_PERMISSION = "android.permission.USE_FINGERPRINT";

    /**
     * Requires both sensor hardware and at least one enrolled fingerprint.
     */
    public static boolean isFingerprintAvailable(Context ctx) {
        androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintManager = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(ctx);
        boolean hardwareDetected = fingerprintManager.isHardwareDetected();
        boolean hasEnrolledFingerprints = fingerprintManager.hasEnrolledFingerprints();
        return hardwareDetected && hasEnrolledFingerprints;
    }

    public static boolean isHardwareDetected(Context ctx) {
        androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintManager = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(ctx);
        return fingerprintManager.isHardwareDetected();
    }

    public static void requestFingerprintPermission(Activity activity) {
        IntentUtils.requestPermissions(activity, new String[]{USE_FINGERPRINT_PERMISSION}, FINGERPRINT_REQUEST_CODE);
    }

    public static boolean hasEnrolledFingerprints(Context ctx) {
        androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintManager = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(ctx);
        return fingerprintManager.hasEnrolledFingerprints();
    }

    public static void cancelAuthentication() {
        // The flag is cleared before cancelling, so any event the cancellation triggers is dropped
        // by AuthCallback. Repeat calls are harmless because a null signal is skipped.
        listening.set(false);
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        cancellationSignal = null;
    }

    public static void authenticate(Context ctx, FingerprintCallback callback) {
        androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintManager = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(ctx);
        app.device.FingerprintHelper.AuthCallback authCallback = new app.device.FingerprintHelper.AuthCallback(callback);
        if (!fingerprintManager.isHardwareDetected()) {
            if (callback != null) {
                callback.onFPAuthBlocked(0, "您的手机没有指纹设备");
            }
            return;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            if (callback != null) {
                callback.onFPAuthBlocked(0, "您的手机内还没有录入没有指纹，无法进行验证");
            }
            return;
        }
        // An earlier session is cancelled before its signal is replaced. The flag stays true
        // through this, so that session's cancel error is filtered by the canceled-code check in
        // AuthCallback instead.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        cancellationSignal = new androidx.core.os.CancellationSignal();
        listening.set(true);
        // No crypto object is passed, so success only means an enrolled finger matched, with no
        // key unlocked by it.
        fingerprintManager.authenticate(null, 0, cancellationSignal, authCallback, null);
    }

    private static class AuthCallback extends androidx.core.hardware.fingerprint.FingerprintManagerCompat.AuthenticationCallback {

        private FingerprintCallback callback;

        public AuthCallback(FingerprintCallback callback) {
            this.callback = callback;
        }

        // authentication error
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (listening.get()) {
                Logger.trace("onAuthenticationError errMsgId=%d, errString=%s", errMsgId, errString);
                // Cancellation is not reported; other errors, such as a lockout after too many
                // attempts, reach onFPAuthBlocked with the platform code.
                if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    if (callback != null) {
                        callback.onFPAuthBlocked(errMsgId, errString);
                    }
                }
            }
        }

        // authentication help
        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            // Help hints from the sensor are not forwarded to the callback.
            super.onAuthenticationHelp(helpMsgId, helpString);
        }

        // authentication failed
        @Override
        public void onAuthenticationFailed() {
            // Called for each non-matching finger while the sensor keeps listening, so the
            // callback can fire several times in one session.
            if (listening.get()) {
                if (callback != null) {
                    callback.onFPAuthFailed("指纹验证失败");
                }
            }
        }

        // authentication succeeded
        @Override
        public void onAuthenticationSucceeded(androidx.core.hardware.fingerprint.FingerprintManagerCompat.AuthenticationResult result) {
            // Success does not clear the flag or signal; the caller decides whether to cancel.
            if (listening.get()) {
                if (callback != null) {
                    callback.onFPAuthSucceeded();
                }
            }
        }

    }

}
