/*
 * Shows short messages in a single custom toast centered on the screen. showMessage posts to the
 * app handler and drops a repeat of the last message within two seconds. The timed methods show
 * the message at once on the calling thread, reusing the toast that prepareToast builds on first
 * use.
 */
package app.ui.image;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.kit.client.R;
import app.env.AppHandlers;
import app.device.StringUtils;

/**
 * 系统toast封装
 */
public class ToastUtils {

    /**
     * One toast and its text view are shared by every call and created once, from the application
     * context of the first context that reaches prepareToast.
     */
    private static TextView messageView;

    private static Toast toast;

    /**
     * Time the last message was shown, in epoch milliseconds.
     */
    private static long lastShowTime = 0;

    private static String lastMessage;

    /**
     * context must be non-null here, because the string is resolved before posting.
     */
    public static void showResource(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }

    public static void showMessage(final Context context, final String message) {
        AppHandlers.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A new message always shows. The same message shows again only when more than
                // 2000 ms have passed since it was last shown, and a suppressed repeat does not
                // move lastShowTime.
                if (!message.equals(lastMessage)) {
                    showTextTimed(context, message, Toast.LENGTH_SHORT);
                    lastShowTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - lastShowTime > 2000) {
                        // 提示信息相同需要间隔2s显示一次后面再提示
                        showTextTimed(context, message, Toast.LENGTH_SHORT);
                        lastShowTime = System.currentTimeMillis();
                    }
                }

                // Recorded even when the message was suppressed, so the next comparison is always
                // against the latest request.
                lastMessage = message;
            }
        });
    }

    public static void showResourceTimed(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        prepareToast(context, duration);
        messageView.setText(resId);
        toast.show();
    }

    public static void showTextTimed(final Context context, final String message, int duration) {
        if (context == null || StringUtils.isEmpty(message)) {
            return;
        }
        prepareToast(context, duration);
        messageView.setText(message);
        toast.show();
    }

    /**
     * Synchronized so that two first calls cannot both create the toast. Gravity and duration are
     * reset on every call because the toast is shared.
     */
    private static synchronized void prepareToast(Context context, int duration) {
        if (toast == null) {
            Context appContext = context.getApplicationContext();
            View v = View.inflate(appContext, R.layout.common_toast, null);
            messageView = v.findViewById(R.id.message);
            toast = new Toast(appContext);
            toast.setView(v);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
    }
}
