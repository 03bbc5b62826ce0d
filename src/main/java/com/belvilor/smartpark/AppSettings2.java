/*
 * Holds app settings in a lazily built singleton that draws on two stores. loadSettings makes a
 * fresh instance and copies saved values from PreferenceStore's SharedPreferences into its fields.
 * Each field's initial value is the fallback when a key is missing. getInstance runs loadSettings
 * on first use and again after clearInstance. Some setters write to the preferences at once.
 * Others only change the field and wait for saveSettings, which writes a batch only for a
 * logged-in user with a non-empty id. VPN and network values are never cached: their getters and
 * setters go straight to KeyValueStore.
 */
package com.belvilor.smartpark;

import android.content.SharedPreferences;

import app.file.LogUtils;
import app.support.KeyValueStore;
import com.belvilor.smartpark.preference.PreferenceStore;

@SuppressWarnings({"PMD.ExcessiveClassLength", "PMD.ExcessivePublicCount"})
public class AppSettings2
{

    public static final String RECORD_TYPE_KEY = "RECORD_TYPE";
    /** 流类型key */
    private static final String STREAM_TYPE_KEY = "StreamType";

    private static final String STREAM_AUTO_KEY = "StreamAuto";
    private static final String VPN_ADDRESS_KEY = "VPN_ADDRESS";
    private static final String VPN_PORT_KEY = "VPN_PORT";
    private static final String NETWORK_TYPE_KEY = "NETWORK_TYPE";
    private static final String VPN_USER_NAME_KEY = "VPN_USER_NAME";
    private static final String VPN_USER_PASSWORD_KEY = "VPN_USER_PASSWORD";
    // Volatile so the reference that loadSettings assigns is visible to other threads.
    private static volatile AppSettings2 instance;
    /** 流类型 */
    private int streamType;

    /** 是否自动选择流类型 */
    private boolean streamAuto;

    private String spareText;

    private int spareCount;

    // Passed as defaults by the VPN getters when KeyValueStore holds nothing under the matching
    // key; the VPN setters write to KeyValueStore and never change these fields.
    private String vpnAddress = "203.0.113.10";
    private String vpnPort = "443";
    private String vpnUserName = "vpnuser";
    private String vpnPassword = "VPN_PASSWORD_PLACEHOLDER";
    // 设置硬解码
    private boolean hardOpen = false;
    // Read back in loadSettings, where this initial value is used when no key is stored.
    private int ptzMoveParam2 = 1;
    private int ptzContParam2 = 5;

    // 实况视频清晰度
    private int realVideoDefinition = 0;
    // 实况视频链路模式
    private int realVideoLinkMode = 1;

    private boolean spareFlag = true;
    private int spareInt = 1;
    /** 表示监控点抓拍间隔时间，默认 1000 */
    private int puSnapSpace = 1000;

    // saveSettings stores this under LocalSnapNum, but loadSettings does not read that key, so
    // each new instance starts from this initial value; localSnapSpace is handled the same way
    // under LocalSnapSpace.
    private int localSnapNum = 1;

    private int localSnapSpace = 1000;
    /** 平台录像时长，默认 1800 */
    private int platManualRecordTime = 1800;
    /** 前端录像时长，默认 1800 */
    private int puManualRecordTime = 1800;
    /** 是否接收推送消息，默认打开 */
    private boolean receivePushMessage = true;
    private boolean definitionDialogHide = false;


    private void setPlatManualRecordTime(int platManualRecordTime)
    {
        this.platManualRecordTime = platManualRecordTime;
    }

    private void setPuManualRecordTime(int puManualRecordTime)
    {
        this.puManualRecordTime = puManualRecordTime;
    }

    private void setPuSnapSpace(int puSnapSpace)
    {
        this.puSnapSpace = puSnapSpace;
    }

    private void setRealVideoLinkMode(int realVideoLinkMode)
    {
        this.realVideoLinkMode = realVideoLinkMode;
    }

    /**
     * 清除实例
     */
    public static void clearInstance()
    {
        // The next getInstance call rebuilds the settings from preferences, so field changes that
        // were never saved are dropped.
        instance = null;
    }

    public static AppSettings2 getInstance()
    {
        if (null == instance)
        {
            loadSettings();
        }

        return instance;
    }

    private int getLocalSnapNum()
    {
        return localSnapNum;
    }

    private int getLocalSnapSpace()
    {
        return localSnapSpace;
    }

    // 获取当前实况清晰度设置
    private int getRealVideoDefinition()
    {
        return realVideoDefinition;
    }

    // 获取视频链路模式
    private int getRealVideoLinkMode()
    {
        return realVideoLinkMode;
    }

    private int getPlatManualRecordTime()
    {
        return platManualRecordTime;
    }

    private int getPuManualRecordTime()
    {
        return puManualRecordTime;
    }

    /**
     * 加载参数
     */
    public static void loadSettings()
    {
        // The instance is assigned first and then filled one field at a time; each read passes the
        // field's current initial value as its default.
        instance = new AppSettings2();
        SharedPreferences preferences = PreferenceStore.getInstance().getPreferences();

        instance.setRealVideoDefinition(
                preferences.getInt("RealVideoDefinition", instance.realVideoDefinition));
        instance.setRealVideoLinkMode(
                preferences.getInt("RealVideoLinkMode", instance.realVideoLinkMode));

        instance.setPtzMoveParam2(preferences.getInt("PtzMoveParam2", instance.ptzMoveParam2));
        // setPtzContParam2 writes straight back to preferences, so loading re-saves this value;
        // the key begins with a lowercase letter, and saveSettings and the setter use the same
        // spelling.
        instance.setPtzContParam2(preferences.getInt("ptzContParam2", instance.ptzContParam2));

        instance.setPlatManualRecordTime(
                preferences.getInt("PlatManualRecordTime", instance.platManualRecordTime));
        instance.setPuManualRecordTime(
                preferences.getInt("PuManualRecordTime", instance.puManualRecordTime));
        instance.setPuSnapSpace(preferences.getInt("PuSnapSpace", instance.puSnapSpace));

        // The default here is the literal true, which equals the field's initial value.
        instance.setReceivePushMessage(preferences.getBoolean("IsReceivePushMessage", true));

        instance.setDefinitionDialogHide(
                preferences.getBoolean("IsDefinitionDialogHide", instance.definitionDialogHide));

        // A new instance has streamType 0, so setStreamType counts any other stored value as a
        // change; with no stored key it gets 1, sees 0 != 1, logs, and writes 1 back to
        // preferences.
        instance.setStreamType(preferences.getInt(STREAM_TYPE_KEY, 1));
        // streamAuto starts false, so a missing key (default true) is written back, while a stored
        // false returns early with no write.
        instance.setStreamAuto(preferences.getBoolean(STREAM_AUTO_KEY, true));
        // setHardOpen writes IsHardOpen back even when the loaded value is unchanged.
        instance.setHardOpen(preferences.getBoolean("IsHardOpen", instance.hardOpen));
    }

    /**
     * 定义对话框隐藏
     *
     * @param definitionDialogHide 定义对话框隐藏
     */
    public void setDefinitionDialogHide(boolean definitionDialogHide)
    {
        this.definitionDialogHide = definitionDialogHide;
    }

    public int getPtzContParam2()
    {
        return ptzContParam2;
    }

    /**
     * 设置当前实况清晰度
     *
     * @param definition 清晰度
     */
    public void setRealVideoDefinition(int definition)
    {
        realVideoDefinition = definition;
    }

    public void setStreamType(int streamType)
    {


        // When the value is equal, the method returns before the log and before the preference
        // write.
        if (this.streamType == streamType)
        {
            return;
        }
        LogUtils.debug("streamType : ", Integer.toString(streamType));

        this.streamType = streamType;

        SharedPreferences preferences = PreferenceStore.getInstance().getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(STREAM_TYPE_KEY, getStreamType());
        editor.apply();
    }

    public int getStreamType()
    {
        return streamType;
    }

    public String getVpnUserPassword()
    {
        // Each call reads the store afresh and passes vpnPassword as the fallback;
        // setVpnUserPassword writes only to the store.
        return KeyValueStore.getInstance()
                .getStringOrDefault(VPN_USER_PASSWORD_KEY, vpnPassword);
    }

    public boolean isDefinitionDialogHide()
    {
        return definitionDialogHide;
    }

    public boolean isHardOpen()
    {
        return hardOpen;
    }

    boolean isSpareFlag()
    {
        return spareFlag;
    }

    public boolean isReceivePushMessage()
    {
        return receivePushMessage;
    }

    /**
     * Whether a failed live play is retried once; off unless the preference is set.
     */
    public boolean isAutoReconnect() {
        return PreferenceStore.getInstance().getBoolean("IsAutoReconnect", false);
    }

    public boolean isStreamAuto() {
        return streamAuto;
    }

    // Puts PTZ, video, record-time, local snap, push, dialog and hard-decode values into one
    // editor, and apply stores them asynchronously; stream type and stream auto are left out
    // because their setters write them at once.
    public void saveSettings()
    {
        // Nothing is saved until AppConfig has a user with an id. Until then, field changes stay
        // in memory only, and no blank user is made.
        if (AppConfig.getLoginInfo() == null || AppConfig.getLoginInfo().getId().isEmpty())
        {
            return;
        }

        SharedPreferences preferences = PreferenceStore.getInstance().getPreferences();
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("PtzMoveParam2", getPtzMoveParam2());
        editor.putInt("ptzContParam2", getPtzContParam2());

        editor.putInt("RealVideoDefinition", getRealVideoDefinition());

        editor.putInt("RealVideoLinkMode", getRealVideoLinkMode());
        editor.putInt("PlatManualRecordTime", getPlatManualRecordTime());
        editor.putInt("PuManualRecordTime", getPuManualRecordTime());
        editor.putInt("LocalSnapNum", getLocalSnapNum());
        editor.putInt("LocalSnapSpace", getLocalSnapSpace());
        editor.putBoolean("IsReceivePushMessage", isReceivePushMessage());
        editor.putBoolean("IsDefinitionDialogHide", isDefinitionDialogHide());

        editor.putBoolean("IsHardOpen", isHardOpen());
        editor.putBoolean("IsHardOpen", isHardOpen());
        editor.apply();
    }

    private void setPtzMoveParam2(int ptzMoveParam)
    {
        this.ptzMoveParam2 = ptzMoveParam;
    }

    public void setClientRequestIp(String clientRequestIp)
    {

        // There is no backing field: the value lives only under client_request_ip, and
        // getClientRequestIp reads the same key.
        PreferenceStore.getInstance().putString("client_request_ip", clientRequestIp);
    }


    public void setPtzContParam2(int ptzContParam)
    {

        // Unlike setPtzMoveParam2, this writes through at once instead of waiting for
        // saveSettings.
        this.ptzContParam2 = ptzContParam;
        SharedPreferences preferences = PreferenceStore.getInstance().getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ptzContParam2", ptzContParam);
        editor.apply();
    }

    int getPtzMoveParam2()
    {
        return ptzMoveParam2;
    }

    public      String getClientNewRequestPort()
    {
        // When nothing is stored, this returns the string "10000".
        return PreferenceStore.getInstance().getString("client_new_request_port", "10000");
    }

    public String getVpnAddress()
    {
        return KeyValueStore.getInstance().getStringOrDefault(VPN_ADDRESS_KEY, vpnAddress);
    }

    public String getVpnPort()
    {
        return KeyValueStore.getInstance().getStringOrDefault(VPN_PORT_KEY, vpnPort);
    }

    public String getVpnUserName()
    {
        return KeyValueStore.getInstance().getStringOrDefault(VPN_USER_NAME_KEY, vpnUserName);
    }

    public int getNetworkType()
    {
        // When nothing is stored under NETWORK_TYPE_KEY, this returns 3.
        return KeyValueStore.getInstance().getInt(NETWORK_TYPE_KEY, 3);
    }

    public void setReceivePushMessage(boolean receivePushMessage)
    {
        this.receivePushMessage = receivePushMessage;
    }

    public void setVpnPort(String vpnPort)
    {
        // Only the store changes; the vpnPort field stays the getter's fallback.
        KeyValueStore.getInstance().putString(VPN_PORT_KEY, vpnPort);
    }

    public void setVpnUserName(String vpnUserName)
    {
        KeyValueStore.getInstance().putString(VPN_USER_NAME_KEY, vpnUserName);
    }

    public void setNetworkType(int networkType)
    {
        KeyValueStore.getInstance().putInt(NETWORK_TYPE_KEY, networkType);
    }

    public void setVpnAddress(String vpnAddress)
    {
        KeyValueStore.getInstance().putString(VPN_ADDRESS_KEY, vpnAddress);
    }



    public void setHardOpen(boolean hardOpen)
    {
        // Writes through on every call, even for an unchanged value, unlike setStreamType and
        // setStreamAuto.
        this.hardOpen = hardOpen;

        SharedPreferences preferences = PreferenceStore.getInstance().getPreferences();
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("IsHardOpen", isHardOpen());
        editor.apply();
    }

    // Same change check as setStreamType: an equal value returns before anything is written.
    public void setStreamAuto(boolean autoHardDecode) {
        if (this.streamAuto == autoHardDecode)
        {
            return;
        }
        this.streamAuto = autoHardDecode;

        SharedPreferences preferences = PreferenceStore.getInstance().getPreferences();
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(STREAM_AUTO_KEY, isStreamAuto());
        editor.apply();
    }

    public void setClientNewRequestPort(String clientNewRequestPort)
    {

        PreferenceStore.getInstance().putString("client_new_request_port", clientNewRequestPort);
    }

    public String getClientRequestIp()
    {
        // When nothing is stored, this returns a fixed fallback address.
        return PreferenceStore.getInstance().getString("client_request_ip", "172.16.168.1");
    }


    public void setVpnUserPassword(String vpnUserPassword)
    {
        KeyValueStore.getInstance().putString(VPN_USER_PASSWORD_KEY, vpnUserPassword);
    }
}
