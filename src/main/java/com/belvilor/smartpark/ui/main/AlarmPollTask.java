/*
 * Polls two alarm counts on the app-wide scheduler every ten seconds and republishes them as
 * events. Each tick posts one AlarmDealNumRequest with argument 1 and one with argument 2, bound
 * to the activity given at construction. A successful reply becomes an AlarmNum on the default
 * EventBus, tagged 20004 or 20107 respectively. Failed or unsuccessful replies are dropped, and
 * the next tick simply asks again. Two private helpers, one marking a tab badge and one posting a
 * system notification that reopens MainActivity, use the tab controller and notification manager
 * captured in the constructor.
 */
package com.belvilor.smartpark.ui.main;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppComponent;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.widgets.tabs.TabController;
import com.belvilor.smartpark.widgets.tabs.TabItemView;
import com.belvilor.smartpark.widgets.tabs.TabPosition;
import com.belvilor.towerlibrary.protocol.alarm.AlarmDealNumRequest;
import com.belvilor.towerlibrary.protocol.alarm.AlarmDealNumResponse;
import com.belvilor.towerlibrary.protocol.alarm.AlarmNum;
import com.hjq.http.listener.OnHttpListener;

import app.timer.RepeatingTask;

import org.greenrobot.eventbus.EventBus;

/** 告警轮询任务 */
public class AlarmPollTask extends RepeatingTask {

    /**
     * 10 * 1000 = 10,000 milliseconds, handed to RepeatingTask through getIntervalMillis as the
     * gap between ticks.
     */
    private static final int POLL_INTERVAL_MS = 10 * 1000;

    /**
     * Value stored under MainActivity.EXTRA_NOTIFICATION_TYPE in the intent behind the alarm
     * notification.
     */
    static final int TYPE_ALARM = 5;
    private Context context;
    private NotificationManager notificationManager;
    private TabController tabController;

    public AlarmPollTask(BaseActivity context) {
        super(AppComponent.getInstance().getScheduler());
        this.context = context;
        // A tab controller is only available when the host is a MainActivity; for any other
        // activity it stays null and the badge helper returns without doing anything.
        if (context instanceof MainActivity) {
            this.tabController = ((MainActivity)context).getTabController();
        }

        notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** 不在当前页时更新对应 Tab 的角标 */
    private void stop() {
        if (tabController == null) {
            return;
        }
        // Finds the tab that locateFragment(10) reports and sets its badge only when the user is
        // on a different tab, so the tab being viewed never gets a badge.
        TabPosition position = tabController.locateFragment(10);
        if (tabController.getCurrentIndex() != position.getIndex()) {
            TabItemView messageTabItem = tabController.getTab(position.getIndex());
            if (messageTabItem != null) {
                messageTabItem.updateBadges(10, true);
            }
        }
    }

    /** 发出新告警通知 */
    private void schedule() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra(MainActivity.EXTRA_NOTIFICATION_TYPE, TYPE_ALARM);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same PendingIntent
        // and refresh its extras instead of creating a new one; notification id 1 likewise makes
        // each new alert replace the previous one.
        PendingIntent alarmIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(context.getString(org.libsdl.app.R.string.app_name))
                .setContentText(context.getString(R.string.common_new_alarm))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_login))
                .setSmallIcon(R.drawable.login_logo)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(alarmIntent)
                .setDefaults(1)
                .setAutoCancel(true);
        notificationManager.notify(1, builder.build());
    }

    @Override
    protected void onTick() {
        // The context is cast to LifecycleOwner, so the activity passed in must implement it or
        // this cast throws.
        BelvilorApi.getInstance().post(((LifecycleOwner) context), new AlarmDealNumRequest(1),
                new OnHttpListener<AlarmDealNumResponse>() {
                    @Override
                    public void onSucceed(AlarmDealNumResponse data) {
                        if (!data.isSuccess()) {
                            return;
                        }

                        // A missing shared AppConfig ends the callback before anything is posted,
                        // so no count event goes out without it.
                        if (AppConfig.getSharedInstance() == null) {
                            return;
                        }
                        EventBus.getDefault().post(new AlarmNum(data.getAlarmNum(), 20004));
                    }

                    @Override
                    public void onFail(Exception e) {}
                });

        BelvilorApi.getInstance().post(((LifecycleOwner) context), new AlarmDealNumRequest(2),
                new OnHttpListener<AlarmDealNumResponse>() {
                    @Override
                    public void onSucceed(AlarmDealNumResponse data) {
                        if (!data.isSuccess()) {
                            return;
                        }

                        if (AppConfig.getSharedInstance() == null) {
                            return;
                        }
                        EventBus.getDefault().post(new AlarmNum(data.getAlarmNum(), 20107));
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });

    }

    @Override
    protected long getIntervalMillis() {
        return POLL_INTERVAL_MS;
    }
}
