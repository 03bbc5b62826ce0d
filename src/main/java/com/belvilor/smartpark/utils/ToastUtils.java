/*
 * Shows short messages through one shared, lazily built Toast whose custom layout holds a single
 * message view. The public show methods either post to the app executor or forward to one that
 * does. The posted work ends in showToastDuration or showToastResDuration, which reconfigure the
 * shared toast, set its text and show it. Because the toast and its view live in static fields,
 * every message reuses the same view instead of inflating a new one.
 */
package com.belvilor.smartpark.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppComponent;

import app.device.StringUtils;

/**
 * 提示类工具
 */
public class ToastUtils {

    private static Toast toast;

    private static TextView messageView;

    public static void showToast(final Context context, final String content){
        // The toast is built and shown when the executor runs the posted lambda, not during this
        // call.
        AppComponent.getAppExecutor().post(()->showToastDuration(context,content, Toast.LENGTH_SHORT));
    }

    public static void showToastRes(final Context context, final int id){
        AppComponent.getAppExecutor().post(()->showToastResDuration(context,id, Toast.LENGTH_SHORT));
    }

    public static void showToastText(final Context context, final String content) {
        showToast(context, content);
    }

    public static void showText(final Context context, final String content) {
        showToast(context, content);
    }

    public static void showRes(final Context context, final int id) {
        showToastRes(context, id);
    }

    public static void show(final Context context, final String content) {
        showToast(context, content);
    }

    public static void show(final Context context, final int id) {
        showToastRes(context, id);
    }

    public static void showToastResDuration(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        configureToast(context, duration);
        // A resource id that does not exist makes setText throw Resources.NotFoundException.
        messageView.setText(resId);
        toast.show();
    }

    public static void showToastDuration(Context context,
                                         String message, int duration) {
        // A null context or an empty message does nothing.
        if (context == null || StringUtils.isEmpty(message)) {
            return;
        }
        configureToast(context, duration);
        messageView.setText(message);
        toast.show();
    }

    private static synchronized void configureToast(Context context, int duration) {
        // The toast and message view are built once, from the first context passed in, and kept
        // for the rest of the process; later contexts are not used for them. Gravity and duration
        // are set again on every call, because the shared toast carries over whatever the previous
        // caller set.
        if (toast == null) {
            View contentView = View.inflate(context,R.layout.common_toast,null);
            messageView = contentView.findViewById(R.id.message);
            toast = new Toast(context);
            toast.setView(contentView);
        }
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(duration);
    }

}
