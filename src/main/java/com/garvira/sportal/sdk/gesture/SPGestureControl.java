package com.garvira.sportal.sdk.gesture;

import android.app.Activity;
import android.content.Intent;

import com.garvira.sportal.sdk.app.SPGestureActivity;

/**
 * 手势密码流程：设置入口与登录后的验证。
 */
public class SPGestureControl {

    /** Opens the screen that sets a new gesture password. */
    public static void configGesture(Activity activity) {
        activity.startActivity(new Intent(activity, SPGestureActivity.class));
    }

    /**
     * Asks uid for the gesture unless uid passed it less than expires seconds ago. Without a saved
     * gesture the user sets one first, which counts as passing. gestureLogin is the policy's
     * gesture-login switch; the check is the same either way.
     */
    public static void startVerify(Activity activity, int uid, int expires, boolean gestureLogin,
                                   final SPGestureHolder.OnSPGestureCallback callback) {
        boolean verify = SPGestureData.hasPassword(activity);
        if (verify && SPGestureData.isVerified(activity, uid, expires)) {
            callback.OnGestureClose(SPGestureHolder.CLOSE_SUCC);
            return;
        }
        SPGestureHolder.build(activity, verify, false, 0L, callback).setUid(uid).popup(activity);
    }
}
