/*
 * Sends a heartbeat every 60 seconds on the app-wide scheduler carrying the user code, account id,
 * a fixed 0 and a version label, skipping the tick when no shared AppConfig exists; the reply is
 * ignored.
 */
package com.belvilor.smartpark.ui.main;

import com.belvilor.smartpark.AppComponent;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;

import app.device.StringUtils;
import app.timer.RepeatingTask;

/** 心跳定时任务 */
public class HeartBeatTask extends RepeatingTask {

    private static final int HEARTBEAT_INTERVAL_MS = 60 * 1000;

    public HeartBeatTask() {
        super(AppComponent.getInstance().getScheduler());
    }

    @Override
    protected void onTick() {
        if (AppConfig.getSharedInstance() != null) {
            String version = "";
            try {
                // Takes the part of the version name before the first underscore, so
                // "2.4.1_release" becomes "V2.4.1"; an empty leading part or any exception, such
                // as a null version name, leaves the label empty.
                String[] result = AppConfig.getVersionName().split("_");
                if (!StringUtils.isEmpty(result[0])) {
                    version = "V" + result[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BelvilorSdk.getInstance().sendHeartBeat(AppConfig.getSharedInstance().getUserCode(),
                    AppConfig.getSharedInstance().getId(), 0, version, new ResultCallback<String>() {
                        @Override
                        public void onResult(boolean isSuccess, int code, String result) {

                        }
                    });
        }
    }

    @Override
    protected long getIntervalMillis() {
        return HEARTBEAT_INTERVAL_MS;
    }
}
