/*
 * One alarm record in a list. It is parsed from and written to JSON, ordered by alarm time, and
 * identified by alarmId through Identifiable. parseFrom fills the fields from msgInfo and turns
 * confirmState from an int into a boolean; toJson writes it back as 1 or 0. isAiAlarm and the
 * time-based ordering read the alarmType and alarmTime strings directly.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;
import net.valnelor.content.Identifiable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmInfo extends JsonUtils implements Identifiable, Comparable<AlarmInfo>
{
    /** 未处理 */
    public static final int STATUS_UNHANDLED = 0;

    /** 处理中 */
    public static final int STATUS_HANDLING = 1;

    /** 已处理 */
    public static final int STATUS_HANDLED = 2;

    /**
     * Returned by getId as well as by getAlarmId.
     */
    private String alarmId;
    private String alarmDevId;
    private String alarmType;

    private String alarmTime;

    /**
     * Free-form extra text, copied straight from and to the "addition" key.
     */
    private String addition;
    // 报警级别
    private int    alarmLevel;
    // 报警级别名称
    private String alarmLevelName;
    // 确认状态，JSON 中为 1 时为 true
    private boolean confirmState;
    // 报警消除时间
    private String clearTime;
    // 报警状态
    private String alarmState;
    // 检测状态
    private int    checkState;
    // 报警图片
    private String alarmPic;

    /**
     * The comparison is reversed: the other record's time is compared against this one's, so
     * sorting puts larger time strings first. Example: this record holds "B" and the other holds
     * "A". "A".compareTo("B") is negative, so this record sorts before the other. String.valueOf
     * turns a null time into "null", so comparing never throws on null. The order is by plain
     * string comparison, not by parsed time.
     */
    @Override
    public int compareTo(AlarmInfo another)
    {
        return String.valueOf(another.alarmTime).compareTo(String.valueOf(alarmTime));
    }

    /**
     * @param alarmDevId The alarmDevId to set.
     */
    public void setAlarmDevId(String alarmDevId)
    {
        this.alarmDevId = alarmDevId;
    }

    /**
     * @param alarmId The alarmId to set.
     */
    public void setAlarmId(String alarmId)
    {
        this.alarmId = alarmId;
    }

    /**
     * @param alarmLevelName the alarmLevelName to set
     */
    public void setAlarmLevelName(String alarmLevelName)
    {
        this.alarmLevelName = alarmLevelName;
    }

    /**
     * @param alarmPic the alarmPic to set
     */
    public void setAlarmPic(String alarmPic)
    {
        this.alarmPic = alarmPic;
    }

    /**
     * @param alarmState The alarmState to set.
     */
    public void setAlarmState(String alarmState)
    {
        this.alarmState = alarmState;
    }

    /**
     * @param time The time to set.
     */
    public void setAlarmTime(String time)
    {
        this.alarmTime = time;
    }

    /**
     * 报警记录唯一标识
     * 
     * @return
     */
    @Override
    public String getId()
    {
        return alarmId;
    }

    /**
     * @param alarmType The type to set.
     */
    public void setAlarmType(String alarmType)
    {
        this.alarmType = alarmType;
    }

    public void setClearTime(String clearTime)
    {
        this.clearTime = clearTime;
    }

    public String getAddition()
    {
        return addition;
    }

    /**
     * @return the alarmDevId
     */
    public String getAlarmDevId()
    {
        return alarmDevId;
    }

    /**
     * @return the alarmId
     */
    public String getAlarmId()
    {
        return alarmId;
    }

    /**
     * @return the alarmLevel
     */
    public int getAlarmLevel()
    {
        return alarmLevel;
    }

    /**
     * @return the alarmLevelName
     */
    public String getAlarmLevelName()
    {
        return alarmLevelName;
    }

    @Override
    public void parseFrom(JSONObject msgInfo)
    {
        // The base parse runs before the null check.
        super.parseFrom(msgInfo);
        if (null == msgInfo)
        {
            return;
        }
        // optString gives "" for absent keys, so after a parse the string fields hold "" rather
        // than null for missing data.
        setAlarmId(msgInfo.optString("alarmId"));
        setAlarmDevId(msgInfo.optString("alarmDevId"));
        setAlarmType(msgInfo.optString("alarmType"));
        setAlarmTime(msgInfo.optString("alarmTime"));
        setClearTime(msgInfo.optString("clearTime"));
        setAlarmState(msgInfo.optString("alarmState"));
        // Only exactly 1 gives true. Values such as 0 or 2, or a missing key, give false.
        setConfirmState(msgInfo.optInt("confirmState") == 1);
        setAddition(msgInfo.optString("addition"));
        setAlarmLevel(msgInfo.optInt("alarmLevel"));
        setAlarmLevelName(msgInfo.optString("alarmLevelName"));
        setCheckState(msgInfo.optInt("checkState"));
        setAlarmPic(msgInfo.optString("alarmPic"));
    }

    /**
     * @return the alarmPic
     */
    public String getAlarmPic()
    {
        return alarmPic;
    }

    /**
     * 报警状态
     */
    public String getAlarmState()
    {
        return alarmState;
    }

    /**
     * 报警时间，未设置时返回空字符串
     */
    public String getAlarmTime()
    {
        // A null time is mapped to "", so toJson always writes an "alarmTime" key.
        return null != alarmTime ? alarmTime : "";
    }

    public String getAlarmType()
    {
        return alarmType;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject jsObj = super.toJson();
        try
        {
            jsObj.putOpt("alarmId", getAlarmId());
            jsObj.putOpt("alarmDevId", getAlarmDevId());
            // Unlike putOpt, put with a null value removes the "alarmType" mapping instead of
            // skipping it, so a null type leaves the key out either way.
            jsObj.put("alarmType", getAlarmType());
            jsObj.putOpt("alarmTime", getAlarmTime());
            jsObj.putOpt("clearTime", getClearTime());
            jsObj.putOpt("alarmState", getAlarmState());
            jsObj.putOpt("addition", getAddition());
            jsObj.putOpt("alarmLevel", getAlarmLevel());
            // The boolean goes back out as 1 or 0, matching how parseFrom reads it.
            jsObj.put("confirmState", isConfirmState() ? 1 : 0);
            jsObj.putOpt("alarmLevelName", getAlarmLevelName());
            // checkState is an int, so it is always written, including 0.
            jsObj.put("checkState", getCheckState());
            jsObj.putOpt("alarmPic", getAlarmPic());
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }

        return jsObj;
    }

    public int getCheckState()
    {
        return checkState;
    }

    public String getClearTime()
    {
        return clearTime;
    }

    public boolean isConfirmState()
    {
        return confirmState;
    }

    /**
     * 是否是智能分析报警（AI报警）
     * 
     * @return
     */
    public boolean isAiAlarm()
    {
        // Substring test: any alarmType containing "ALARM_AI", such as "X_ALARM_AI", counts as an
        // AI alarm. The emptiness check comes first, so an empty type returns false without the
        // substring test.
        return !StringUtils.isEmpty(alarmType) && alarmType.contains("ALARM_AI");
    }

    public void setAddition(String addition)
    {
        this.addition = addition;
    }

    public void setAlarmLevel(int alarmLevel)
    {
        this.alarmLevel = alarmLevel;
    }

    public void setCheckState(int checkState)
    {
        this.checkState = checkState;
    }

    public void setConfirmState(boolean confirmState)
    {
        this.confirmState = confirmState;
    }

}
