/*
 * Holds the single Getui PushManager handle for the app and turns decoded alarm pushes into an
 * alarm detail screen. initPush starts the push service and registers AcPushReceiveService for
 * callbacks; that service then calls setClientId and showAlarm on this same instance. showAlarm
 * runs parseAlarm, which fills an AlarmInfo from the alarm JSON, and then either opens
 * AlarmDetailFragment or shows an error toast. enablePush, isPushOn and disablePush forward to
 * PushManager.
 */
package com.belvilor.smartpark.getui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.alarm.AlarmDetailFragment;
import com.belvilor.smartpark.ui.module.alarm.AlarmIconMapper;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.protocol.alarm.AlarmInfo;
import com.igexin.sdk.PushManager;

import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推管理器<br>
 */

public class GetuiManager {

    private final String TAG = "AcPushReceiveService";

    /**
     * Created by getInstance on first use; every caller shares this one object and its clientId.
     */
    private static GetuiManager instance = null;

    private PushManager pushManager = null;

    private String clientId = null;

    private final String appKey = "YOUR_GETUI_APP_KEY";

    private GetuiManager() {

        // PushManager is itself obtained through its getInstance, so every GetuiManager call goes
        // to that same push handle.
        pushManager = PushManager.getInstance();
    }

    public static GetuiManager getInstance() {

        if (null == instance) {
            instance = new GetuiManager();
        }

        return instance;
    }

    /**
     * 解析告警
     *
     * @param alarm
     * @return
     */
    private AlarmInfo parseAlarm(String alarm) {

        // Always returns a non-null object. Empty input leaves every field unset. A JSON or number
        // failure keeps the fields set before it and leaves the rest unset.
        AlarmInfo alarmInfo = new AlarmInfo();

        if (!TextUtils.isEmpty(alarm)) {
            try {
                // Each field is read with JsonUtils.obtString under the key shown, except
                // alarmPic, which comes from "alarmSnapUrl".
                JSONObject alarmJson = new JSONObject(alarm);
                alarmInfo.setAlarmId(JsonUtils.obtString(alarmJson, "alarmId"));
                alarmInfo.setAlarmDevId(JsonUtils.obtString(alarmJson, "alarmDevId"));
                alarmInfo.setAlarmType(JsonUtils.obtString(alarmJson, "alarmType"));

                alarmInfo.setAlarmTime(JsonUtils.obtString(alarmJson, "alarmTime"));

                alarmInfo.setClearTime(JsonUtils.obtString(alarmJson, "clearTime"));

                alarmInfo.setAlarmState(JsonUtils.obtString(alarmJson, "alarmState"));
                alarmInfo.setAddition(JsonUtils.obtString(alarmJson, "addition"));

                // alarmLevel, confirmState and checkState must be decimal strings.
                // Integer.parseInt throws NumberFormatException for other text, which is
                // caught below.
                int level = Integer.parseInt(JsonUtils.obtString(alarmJson, "alarmLevel"));
                alarmInfo.setAlarmLevel(level);
                // confirmState maps to a boolean: only the value 1 gives true; e.g. "0" or "2"
                // gives false.
                if (Integer.parseInt(JsonUtils.obtString(alarmJson, "confirmState")) == 1) {
                    alarmInfo.setConfirmState(true);
                }
                else {
                    alarmInfo.setConfirmState(false);
                }

                alarmInfo.setAlarmLevelName(JsonUtils.obtString(alarmJson, "alarmLevelName"));
                alarmInfo.setCheckState(Integer.parseInt(JsonUtils.obtString(alarmJson, "checkState")));

                alarmInfo.setAlarmPic(JsonUtils.obtString(alarmJson, "alarmSnapUrl"));
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return alarmInfo;
    }

    /**
     * 初始化个推
     *
     * @param app
     */
    public void initPush(Context app) {

        Log.e(TAG, "initGetui：" + app);
        // Initialization comes before registering the intent service, and both calls take the
        // application context rather than the context passed in.
        pushManager.initialize(app.getApplicationContext(), AcPushService.class);

        pushManager.registerPushIntentService(app.getApplicationContext(), AcPushReceiveService.class);

        // 设置 clientId
        setClientId(pushManager.getClientid(app));
    }

    /**
     * 打开推送
     *
     * @param app
     */
    public void enablePush(Context app) {

        pushManager.turnOnPush(app);
    }

    /**
     * 是否打开推送
     *
     * @return
     */
    public boolean isPushOn(Context app) {

        return pushManager.isPushTurnedOn(app);
    }

    /**
     * 关闭推送
     *
     * @param app
     */
    public void disablePush(Context app) {

        pushManager.turnOffPush(app);
    }

    /**
     * 输入格式yyyymmddHHmmss，输出格式yyyy-mm-dd HH:mm:ss
     *
     * @param time
     * @return
     */
    private String formatTime(String time) {

        String formatTime = null;
        try {
            formatTime = StringUtils.concat(time.substring(0, 4), "-", time.substring(4, 6), "-", time.substring(6, 8),
                    " ", time.substring(8, 10), ":", time.substring(10, 12), ":", time.substring(12, 14));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatTime;
    }

    /**
     * 获取ClientId
     *
     * @return
     */
    public String getClientId() {

        return clientId;
    }

    /**
     * 记录 ClientId
     *
     * @param cid
     */
    public void setClientId(String cid) {
        // First write wins: an empty cid is ignored, and once a cid is stored further calls leave
        // it; e.g. setClientId("a") then setClientId("b") keeps "a".
        if (!TextUtils.isEmpty(cid) && TextUtils.isEmpty(clientId)) {
            clientId = cid;
        }
    }

    /**
     * 展示告警详情
     *
     * @param data
     */
    public void showAlarm(Context context, String data) {

        AlarmInfo alarmInfo = parseAlarm(data);

        // parseAlarm never returns null, so the device id decides between the detail screen and
        // the toast; a payload that failed to parse before alarmDevId was set lands in the toast
        // branch.
        if (null != alarmInfo && !TextUtils.isEmpty(alarmInfo.getAlarmDevId())) {

            int img = AlarmIconMapper.iconForAlarm(alarmInfo);
            Intent intent = new Intent();
            intent.putExtra("alarm_image", img);
            // The detail screen receives the icon resource id and the toString form of the
            // AlarmInfo, not the object itself.
            intent.putExtra("alarm_info", alarmInfo.toString());
            PlaceHolderActivity.startFragment(AlarmDetailFragment.class, intent);

        }

        else {
            ToastUtils.showToastRes(context, R.string.error_query_alarm_setting);
        }
    }

}
