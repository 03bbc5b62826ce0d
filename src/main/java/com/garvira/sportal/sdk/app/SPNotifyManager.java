/*
 * Posts or cancels one ongoing "secure connection enabled" notification whose tap opens
 * SPNotificationActivity. The notification ID is the resource ID of the
 * sportal_activity_notification layout, so showing and cancelling address the same notification. A
 * notification is posted only when the session policy's pkgappNotifyEnable is set, while
 * cancelling happens unconditionally.
 */
package com.garvira.sportal.sdk.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garvira.sportal.service.PortalSession;

import app.resources.ResourceUtil;

public class SPNotifyManager
{
    /**
     * Has only static methods and is never instantiated.
     */
    private SPNotifyManager()
    {
    }

    private static void notifyMsg(Context context, NotificationManager notifyMgr, int notifyId, PendingIntent pendingIntent)
    {
        // Builds the notification with NotificationCompat. If anything is thrown, it builds the
        // same content with the platform Notification.Builder instead.
        try
        {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle("已启用安全连接").setContentText("点击进入配置界面");
            builder.setSmallIcon(ResourceUtil.getResourceId(context, "drawable", "sportal_ic_notify"));
            builder.setLargeIcon(ResourceUtil.loadBitmap(context, "sportal_ic_notify"));
            // With auto-cancel off, a tap does not remove the notification; only
            // showNotification(context, false) cancels it.
            builder.setWhen(System.currentTimeMillis()).setAutoCancel(false);
            builder.setContentIntent(pendingIntent);
            notifyMgr.notify(notifyId, builder.build());
        }
        catch (Throwable e)
        {
            // fall back to the platform builder
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle("已启用安全连接").setContentText("点击进入配置界面");
            builder.setSmallIcon(ResourceUtil.getResourceId(context, "drawable", "sportal_ic_notify"));
            builder.setLargeIcon(ResourceUtil.loadBitmap(context, "sportal_ic_notify"));
            builder.setWhen(System.currentTimeMillis()).setAutoCancel(false);
            builder.setContentIntent(pendingIntent);
            // The platform fallback uses getNotification() to produce the Notification.
            notifyMgr.notify(notifyId, builder.getNotification());
        }
    }

    public static void showNotification(Context context, boolean show)
    {
        // The application context is used for the system service, the Intent and the
        // PendingIntent, so no activity is referenced.
        context = context.getApplicationContext();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int nIdent = ResourceUtil.getResourceId(context, "layout", "sportal_activity_notification");
        if (show)
        {
            if (PortalSession.instance(context.getApplicationContext()).userdata().policy.pkgappNotifyEnable)
            {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClass(context, SPNotificationActivity.class);
                // Below Lollipop, SINGLE_TOP with CLEAR_TOP brings back an existing instance of
                // the activity; from Lollipop on, NEW_DOCUMENT is added alongside NEW_TASK.
                int flags = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                        ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        : Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
                intent.setFlags(flags);
                // A fixed request code of 0 with FLAG_UPDATE_CURRENT means repeated calls reuse
                // and update one PendingIntent instead of creating new ones.
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notifyMsg(context, nm, nIdent, pIntent);
            }
        }
        else
        {
            nm.cancel(nIdent);
        }
    }
}
