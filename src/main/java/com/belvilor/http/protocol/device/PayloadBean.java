/*
 * Flat detail record for one tree entry that mixes organization-node fields (id, name, parent,
 * online and total counts) with device fields (id, main device id, name, type, platform,
 * third-party id). It implements Parcelable so it can be passed between Android components.
 * writeToParcel and the Parcel constructor read and write the same seventeen fields in the same
 * fixed sequence, and CREATOR links the two. Apart from the parcel code, every member is a plain
 * getter or setter with no checks.
 */
package com.belvilor.http.protocol.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 详情
 *
 */

public class PayloadBean implements Parcelable {
    private int organizationId; // 节点id
    private String organizationName; // 节点名称
    private int type;
    private int mapType;
    private int parentId; // 所属父节点id
    private int totalCount; // 总数
    private int onlineCount; // 在线数量
    private String belongTenantId;
    private String deviceId; // 设备ID
    private String mainDevId; // 主设备ID
    private int status; // 状态
    private int displaySort;
    private String deviceName; // 设备名称
    private int deviceType; // 设备类型
    private String platId; // 所属平台id
    /**
     * The only field with a default other than zero or null: objects built with the no-argument
     * constructor start at 30.
     */
    private int roundTime = 30;
    private String thirdId; // 第三方id

    public String getBelongTenantId() {
        return belongTenantId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDisplaySort() {
        return displaySort;
    }

    public String getMainDevId() {
        return mainDevId;
    }

    public int getMapType() {
        return mapType;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPlatId() {
        return platId;
    }

    public int getRoundTime() {
        return roundTime;
    }

    public int getStatus() {
        return status;
    }

    public String getThirdId() {
        return thirdId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getType() {
        return type;
    }

    public void setBelongTenantId(String belongTenantId) {
        this.belongTenantId = belongTenantId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisplaySort(int displaySort) {
        this.displaySort = displaySort;
    }

    public void setMainDevId(String mainDevId) {
        this.mainDevId = mainDevId;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public void setRoundTime(int roundTime) {
        this.roundTime = roundTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Field order here is the wire format and must match the Parcel constructor exactly. Note that
     * roundTime is written last, after thirdId, even though it is declared before it; reordering
     * either side alone would shift every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.organizationId);
        // Parcel.writeString accepts null, so unset string fields round-trip as null.
        dest.writeString(this.organizationName);
        dest.writeInt(this.type);
        dest.writeInt(this.mapType);
        dest.writeInt(this.parentId);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.onlineCount);
        dest.writeString(this.belongTenantId);
        dest.writeString(this.deviceId);
        dest.writeString(this.mainDevId);
        dest.writeInt(this.status);
        dest.writeInt(this.displaySort);
        dest.writeString(this.deviceName);
        dest.writeInt(this.deviceType);
        dest.writeString(this.platId);
        dest.writeString(this.thirdId);
        dest.writeInt(this.roundTime);
    }

    /**
     * Leaves all fields at their defaults, so roundTime is 30 and every other int is 0.
     */
    public PayloadBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, ints and strings alternating
     * as written, so an object survives a round trip unchanged.
     */
    protected PayloadBean(Parcel in) {
        this.organizationId = in.readInt();
        this.organizationName = in.readString();
        this.type = in.readInt();
        this.mapType = in.readInt();
        this.parentId = in.readInt();
        this.totalCount = in.readInt();
        this.onlineCount = in.readInt();
        this.belongTenantId = in.readString();
        this.deviceId = in.readString();
        this.mainDevId = in.readString();
        this.status = in.readInt();
        this.displaySort = in.readInt();
        this.deviceName = in.readString();
        this.deviceType = in.readInt();
        this.platId = in.readString();
        this.thirdId = in.readString();
        // The parcel value replaces the initializer, so the default of 30 applies only to objects
        // not rebuilt from a parcel.
        this.roundTime = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<PayloadBean> CREATOR = new Creator<PayloadBean>() {
        @Override
        public PayloadBean createFromParcel(Parcel source) {
            return new PayloadBean(source);
        }

        @Override
        public PayloadBean[] newArray(int size) {
            // The returned array holds only nulls; callers fill it.
            return new PayloadBean[size];
        }
    };
}
