/*
 * Callbacks that NotificationHelper.show chooses between, depending on whether the app is in the
 * foreground.
 */
package e.c.b.d.notification;

import android.app.Activity;

/**
 * Description: 消息投递接口
 */
public interface NotificationDelivery
{
    void onBackground();

    boolean tryShowInActivity(Activity activity);

    void onForeground();
}
