/*
 * Holds one alarm record: its identity, device, type, group, times, three nullable state codes,
 * level, extra info, image links, a confirm note and a local confirm flag. It implements
 * Parcelable so a record can be passed through Android Parcels. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order. The CREATOR field hooks that
 * constructor into the Parcelable machinery. isIntelligent is the only method here that derives a
 * value instead of returning a stored field.
 */
package com.belvilor.http.protocol.alarm.alarmList;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 报警信息的bean
 */
public class AlarmList implements Parcelable {
    private static final long serialVersionUID = -2083503801443301445L;


    /**
     * 报警Id
     */
    private String alarmId;

    /**
     * 报警设备Id
     */
    private String alarmDevId;

    /**
     * 报警设备名称
     */
    private String alarmDevName;

    /**
     * 报警类型
     */
    private String alarmType;

    /**
     * 报警类型名称
     */
    private String alarmTypeName;

    /**
     * 报警归类Id
     */
    private String alarmGroup;

    /**
     * 报警时间
     */
    private String alarmTime;

    /**
     * 报警清除时间
     */
    private String clearTime;

    /**
     * 消警状态
     */
    private Integer alarmState;


    /**
     * 审核状态
     */
    private Integer checkState;

    /**
     * 确认状态
     */
    private Integer confirmState;

    /**
     * 报警级别
     */
    private String alarmLevel;

    /**
     * 报警级别名称
     */
    private String alarmLevelName;

    /**
     * 附加信息
     */
    private String addition;

    /**
     * 报警图
     */
    private String alarmPic;


    /**
     * 抓拍图
     */

    private String snapUrl;

    /**
     * 消警备注
     */
    private String confirmDesc;

    /**
     * This primitive flag defaults to false and is written to the parcel as the last byte.
     */
    private boolean isConfirm;

    public String getAddition() {
        return addition;
    }

    public String getAlarmDevId() {
        return alarmDevId;
    }

    public String getAlarmDevName() {
        return alarmDevName;
    }

    public String getAlarmGroup() {
        return alarmGroup;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getAlarmLevel() {
        return alarmLevel;
    }

    public String getAlarmLevelName() {
        return alarmLevelName;
    }

    public String getAlarmPic() {
        return alarmPic;
    }

    public Integer getAlarmState() {
        return alarmState;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getAlarmTypeName() {
        return alarmTypeName;
    }

    public Integer getCheckState() {
        return checkState;
    }

    public String getClearTime() {
        return clearTime;
    }

    public String getConfirmDesc() {
        return confirmDesc;
    }

    public Integer getConfirmState() {
        return confirmState;
    }

    public String getSnapUrl() {
        return snapUrl;
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    /**
     * The emptiness check runs first, so a null or empty type returns false instead of throwing.
     * Example: "ALARM_AI_FACE" contains "ALARM_AI" and returns true, while "ALARM_DOOR" returns
     * false.
     */
    public boolean isIntelligent() {
        return (!TextUtils.isEmpty(alarmType)) && alarmType.contains("ALARM_AI");
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public void setAlarmDevId(String alarmDevId) {
        this.alarmDevId = alarmDevId;
    }

    public void setAlarmDevName(String alarmDevName) {
        this.alarmDevName = alarmDevName;
    }

    public void setAlarmGroup(String alarmGroup) {
        this.alarmGroup = alarmGroup;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmLevel(String alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public void setAlarmLevelName(String alarmLevelName) {
        this.alarmLevelName = alarmLevelName;
    }

    public void setAlarmPic(String alarmPic) {
        this.alarmPic = alarmPic;
    }

    public void setAlarmState(Integer alarmState) {
        this.alarmState = alarmState;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        this.alarmTypeName = alarmTypeName;
    }


    public void setCheckState(Integer checkState) {
        this.checkState = checkState;
    }

    public void setClearTime(String clearTime) {
        this.clearTime = clearTime;
    }

    public void setConfirm(boolean confirm) {
        isConfirm = confirm;
    }

    public void setConfirmDesc(String confirmDesc) {
        this.confirmDesc = confirmDesc;
    }

    public void setConfirmState(Integer confirmState) {
        this.confirmState = confirmState;
    }

    public void setSnapUrl(String snapUrl) {
        this.snapUrl = snapUrl;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in AlarmList(Parcel). Adding, removing or reordering
     * a field on only one side shifts every later read and corrupts the record.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.alarmId);
        dest.writeString(this.alarmDevId);
        dest.writeString(this.alarmDevName);
        dest.writeString(this.alarmType);
        dest.writeString(this.alarmTypeName);
        dest.writeString(this.alarmGroup);
        dest.writeString(this.alarmTime);
        dest.writeString(this.clearTime);
        // Parcel has no nullable int, so each Integer is written as a presence byte, followed by
        // the int only when present. Example: if alarmState is null, only byte 0 is written; if it
        // is 3, byte 1 is written and then int 3.
        if (this.alarmState == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.alarmState);
        }
        if (this.checkState == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.checkState);
        }
        if (this.confirmState == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.confirmState);
        }
        dest.writeString(this.alarmLevel);
        dest.writeString(this.alarmLevelName);
        dest.writeString(this.addition);
        dest.writeString(this.alarmPic);
        dest.writeString(this.snapUrl);
        dest.writeString(this.confirmDesc);
        // The boolean is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isConfirm ? (byte) 1 : (byte) 0);
    }

    /**
     * The no-argument constructor leaves every field at its default: the objects are null and
     * isConfirm is false.
     */
    public AlarmList() {
    }

    /**
     * This constructor reads the fields in exactly the order writeToParcel wrote them. It is
     * protected and is reached through CREATOR.
     */
    protected AlarmList(Parcel in) {
        this.alarmId = in.readString();
        this.alarmDevId = in.readString();
        this.alarmDevName = in.readString();
        this.alarmType = in.readString();
        this.alarmTypeName = in.readString();
        this.alarmGroup = in.readString();
        this.alarmTime = in.readString();
        this.clearTime = in.readString();
        // A presence byte of 0 means no int follows, so the next read moves on to the next
        // Integer's flag or to alarmLevel.
        if (in.readByte() == 0) {
            this.alarmState = null;
        } else {
            this.alarmState = in.readInt();
        }
        if (in.readByte() == 0) {
            this.checkState = null;
        } else {
            this.checkState = in.readInt();
        }
        if (in.readByte() == 0) {
            this.confirmState = null;
        } else {
            this.confirmState = in.readInt();
        }
        this.alarmLevel = in.readString();
        this.alarmLevelName = in.readString();
        this.addition = in.readString();
        this.alarmPic = in.readString();
        this.snapUrl = in.readString();
        this.confirmDesc = in.readString();
        // Any non-zero byte counts as true, which matches the 1 that writeToParcel writes.
        this.isConfirm = in.readByte() != 0;
    }

    /**
     * Android looks for a public static field named CREATOR to rebuild Parcelable objects.
     * createFromParcel hands off to the Parcel constructor, and newArray allocates an array of the
     * requested size with every element null.
     */
    public static final Parcelable.Creator<AlarmList> CREATOR = new Parcelable.Creator<AlarmList>() {
        @Override
        public AlarmList createFromParcel(Parcel source) {
            return new AlarmList(source);
        }

        @Override
        public AlarmList[] newArray(int size) {
            return new AlarmList[size];
        }
    };
}
