package com.garvira.sportal.sdk.gesture;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * 面容识别：由可选的 com.garvira.biometrics.SPBiometricsImpl 提供，未打包时不可用。
 */
public class SPBiometrics {
    public static final int REQUEST_CODE_FACE_ID = 36031;
    private static final String IMPL = "com.garvira.biometrics.SPBiometricsImpl";

    /** Set when the implementation is packaged. */
    public static boolean hasFaceID = implClass() != null;

    private static Class<?> implClass() {
        try {
            return Class.forName(IMPL);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Whether a face has been enrolled with the implementation. */
    public static boolean isFaceIDValidated() {
        if (!hasFaceID) {
            return false;
        }
        try {
            Method method = implClass().getMethod("isValidated");
            return Boolean.TRUE.equals(method.invoke(null));
        } catch (Throwable t) {
            return false;
        }
    }

    /** Starts the check; its result comes to activity.onActivityResult with REQUEST_CODE_FACE_ID. */
    public static void startFaceID(Activity activity, long reqID) {
        try {
            Method method = implClass().getMethod("start", Activity.class, int.class, long.class);
            method.invoke(null, activity, REQUEST_CODE_FACE_ID, reqID);
        } catch (Throwable t) {
        }
    }
}
