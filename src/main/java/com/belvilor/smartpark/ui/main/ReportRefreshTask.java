/*
 * Asks report listeners to refresh about once a minute: each tick posts an empty ReportEmptyHolder
 * event on the default EventBus, but only while AppConfig holds login info, and the repeating-task
 * base is given the app component's handler and a 60000 ms interval.
 */
package com.belvilor.smartpark.ui.main;

import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.ui.module.report.ReportEmptyHolder;

import app.timer.RepeatingTask;

import org.greenrobot.eventbus.EventBus;

public class ReportRefreshTask extends RepeatingTask {

    /*刷新时间*/
    private final static  int REFRESH_INTERVAL = 60 * 1000;

    /*构造*/
    public ReportRefreshTask() {
        super(com.belvilor.smartpark.AppComponent.getInstance().getHandler());
    }

    @Override
    protected void onTick() {
        if (AppConfig.getLoginInfo() != null) {// 已登录
            EventBus.getDefault().post(new ReportEmptyHolder());
        }
    }

    @Override
    protected long getIntervalMillis() {
        return REFRESH_INTERVAL;
    }
}
