/*
 * Routes in-app tips and system notifications through one lazily created instance. show decides
 * per delivery: when there is no top activity or it is not active, onBackground runs; otherwise
 * tryShowInActivity goes first and onForeground runs only if it returns false. postNotification
 * and pushNotification move to the main looper and show a NotificationView tip over the top
 * activity. That view is created once and reused. showSystemNotification posts a status-bar
 * notification through NotificationManager. setEnabled gates only the in-app tip.
 */
package e.c.b.d.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.ui.activity.ActivityStack;
import app.env.AppEnvironment;
import app.lib.base.res.DrawableRes;
import app.file.LogUtils;
import app.ui.image.ScreenUtils;
import com.belvilor.app.core.base.BaseActivity;

public class NotificationHelper
{
    private Context context;

    /**
     * Created on the first tip from the top activity's Application and reused afterwards, so one
     * view serves all tips.
     */
    private NotificationView notificationView;

    private NotificationManager notificationManager;

    /**
     * Checked only in showNotification; system notifications ignore it.
     */
    private boolean enabled = true;

    /**
     * Bound to the main looper, so tips requested from any thread are shown on the UI thread.
     */
    private Handler handler;

    /**
     * Runs on the main thread through postNotification. A null info or a missing top activity
     * drops the tip without any system notification in its place.
     */
    private void showNotification(final NotificationView.NotifyInfo content)
    {
        if (!enabled)
        {
            LogUtils.warn("notification is disabled.");
            return;
        }

        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        // 界面有效且有可报警的数据，显示
        if (content != null && topActivity != null)
        {
            if (notificationView == null)
            {
                // Built with the Application rather than the activity. On each show it adds itself
                // to whichever activity is on top at that moment.
                notificationView = new NotificationView(topActivity.getApplication());
            }

            notificationView.show(content);
            ScreenUtils.triggerTipFeedback(topActivity);
        }
    }

    /**
     * Runs on the first getInstance, because the JVM initializes the holder class once and only
     * when it is first used. AppEnvironment must already have its context by then.
     */
    private NotificationHelper()
    {
        handler = new Handler(Looper.getMainLooper());
        context = AppEnvironment.getInstance().getContext();
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationHelper getInstance()
    {
        return NotificationHelperHolder.INSTANCE;
    }

    public static void show(NotificationDelivery delivery)
    {
        if (delivery == null)
        {
            return;
        }

        // An activity that reports itself inactive counts as background even though it is still on
        // the stack.
        BaseActivity topActivity = ActivityStack.getInstance().getTopActivity();

        // 无界面或界面不处于活动状态时视为后台
        boolean isAppInBackground = topActivity == null || !topActivity.isAppActive();
        if (isAppInBackground)
        {
            LogUtils.debug("app in background, send notification");
            delivery.onBackground();
            return;
        }

        // A true result ends handling here; only false leads to onForeground.
        if (!delivery.tryShowInActivity(topActivity))
        {
            LogUtils.debug("app in foreground, scroll notification");
            delivery.onForeground();
        }
    }

    /**
     * The info has no icon, so the view uses the logo. It can be called from any thread because
     * display is posted to the main looper.
     */
    public static void pushNotification(String title, String text, NotificationView.NotifyAction action)
    {
        DefaultNotifyInfo info = new DefaultNotifyInfo();
        info.setTitle(title);
        info.setContent(text);
        info.setAction(action);
        getInstance().postNotification(info);
    }

    public void postNotification(final NotificationView.NotifyInfo content)
    {
        // Posting even when already on the main thread defers display until the current message
        // has finished.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                showNotification(content);
            }
        });
    }

    /**
     * id keys the notification in NotificationManager, so a repeated id replaces the earlier
     * notification and cancelNotification(id) removes it.
     */
    public void showSystemNotification(int id, CharSequence title, CharSequence text,
                                       Intent intent)
    {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
        notification.setTicker(text);
        notification.setContentText(text);
        notification.setSmallIcon(DrawableRes.logo);
        notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableRes.logo));
        notification.setContentTitle(title);
        // Light colour -1 (all ARGB bits set), on for 2000 ms and off for 4000 ms.
        notification.setLights(-1, 2000, 4000);
        TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);
        taskBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call with an equal intent reuses
        // the same PendingIntent and overwrites its extras instead of creating another.
        PendingIntent pi = taskBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(pi);

        Notification n = notification.build();
        // OR, not assignment: the flags the builder set are kept and auto-cancel is added.
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(id, n);

        ScreenUtils.triggerTipFeedback(context);
    }

    public void cancelNotification(int id)
    {
        // Skips the call when the system service lookup gave null.
        if (notificationManager != null)
        {
            notificationManager.cancel(id);
        }
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    private static class NotificationHelperHolder
    {
        private static NotificationHelper INSTANCE = new NotificationHelper();
    }
}
