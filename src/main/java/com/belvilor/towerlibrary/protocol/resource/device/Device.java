/*
 * Represents one device record from an ApiResponse reply, covering ownership, identity,
 * classification codes, parking-area placement, coordinates, timestamps, group membership and
 * linked camera ids. parseFrom fills it: it runs the ApiResponse base parse, copies the scalar
 * keys one by one, and builds groupList and cameraIdList only when those keys are present. Both
 * lists start as empty ArrayLists, so a reply without them leaves the getters returning empty
 * lists rather than null. The list getters hand out the stored list objects, so changes a caller
 * makes to them are seen by this device.
 */
package com.belvilor.towerlibrary.protocol.resource.device;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

public class Device extends ApiResponse {

    /**
     * 平台机构标识
     */
    private Integer organizationId;
    /**
     * 第三方设备标识
     */
    private String thirdDeviceId;
    /**
     * 机构名称
     */
    private String organizationName;

    /**
     * 平台标识
     */
    private String platId;
    /**
     * 设备类型
     */
    private Integer deviceType;

    /**
     * 设备序列号
     */
    private String deviceSn;
    /**
     * 设备子类型
     */
    private Integer subType;
    /**
     * 应用类型
     */
    private Integer applicationType;
    /**
     * 设备厂商
     */
    private String manufacturer;
    /**
     * 区域编码
     */
    private String areaCode;
    /**
     * 停车区域标识
     */
    private String parkingAreaId;
    /**
     * 停车区域名称
     */
    private String parkingAreaName;
    /**
     * 设备状态
     */
    private Integer status;
    /**
     * 设备标识
     */
    private String deviceId;
    /**
     * 设备型号
     */
    private String model;
    /**
     * 租户标识
     */
    private String tenantId;
    /**
     * 租户名称
     */
    private String tenantName;
    /**
     * 设备分组
     */
    private List<DeviceGroup> groupList = new ArrayList<DeviceGroup>();
    /**
     * 硬件版本
     */
    private String hwVersion;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 软件版本
     */
    private String swVersion;
    /**
     * 经度
     */
    private Double longitude;
    /**
     * 纬度
     */
    private Double latitude;
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * 安装位置
     */
    private String installLocate;
    /**
     * 出入口类型
     */
    private Integer inOutType;
    /**
     * 摄像机标识列表
     */
    private List<String> cameraIdList = new ArrayList<String>();
    /**
     * 固件版本
     */
    private String fwVersion;

    public String getManufacturer() {

        return manufacturer;
    }

    public String getModel() {

        return model;
    }

    public Integer getOrganizationId() {

        return organizationId;
    }

    public String getOrganizationName() {

        return organizationName;
    }

    public String getParkingAreaId() {

        return parkingAreaId;
    }

    public String getParkingAreaName() {

        return parkingAreaName;
    }

    public String getPlatId() {

        return platId;
    }

    public Integer getStatus() {

        return status;
    }

    public Integer getSubType() {

        return subType;
    }

    public String getSwVersion() {

        return swVersion;
    }

    public String getTenantId() {

        return tenantId;
    }

    public String getTenantName() {

        return tenantName;
    }

    public String getThirdDeviceId() {

        return thirdDeviceId;
    }

    public String getUpdateTime() {

        return updateTime;
    }

    public void setApplicationType(Integer applicationType) {

        this.applicationType = applicationType;
    }

    public void setDeviceType(Integer deviceType) {

        this.deviceType = deviceType;
    }

    public void setDeviceId(String deviceId) {

        this.deviceId = deviceId;
    }

    public void setOrganizationId(Integer organizationId) {

        this.organizationId = organizationId;
    }

    public void setDeviceSn(String deviceSn) {

        this.deviceSn = deviceSn;
    }

    public void setStatus(Integer status) {

        this.status = status;
    }

    public void setSubType(Integer subType) {

        this.subType = subType;
    }

    public void setHwVersion(String hwVersion) {

        this.hwVersion = hwVersion;
    }

    public void setInstallLocate(String installLocate) {

        this.installLocate = installLocate;
    }

    public void setManufacturer(String manufacturer) {

        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {

        this.model = model;
    }

    public void setOrganizationName(String organizationName) {

        this.organizationName = organizationName;
    }

    public Integer getApplicationType() {

        return applicationType;
    }

    public String getAreaCode() {

        return areaCode;
    }

    public void setParkingAreaId(String parkingAreaId) {

        this.parkingAreaId = parkingAreaId;
    }

    public void setParkingAreaName(String parkingAreaName) {

        this.parkingAreaName = parkingAreaName;
    }

    public void setPlatId(String platId) {

        this.platId = platId;
    }

    public void setSwVersion(String swVersion) {

        this.swVersion = swVersion;
    }

    public void setTenantId(String tenantId) {

        this.tenantId = tenantId;
    }

    public void setTenantName(String tenantName) {

        this.tenantName = tenantName;
    }

    public String getDeviceId() {

        return this.deviceId;
    }

    public String getDeviceName() {

        return this.deviceName;
    }

    public String getDeviceSn() {

        return this.deviceSn;
    }

    public Integer getDeviceType() {

        return this.deviceType;
    }

    public String getFwVersion() {

        return this.fwVersion;
    }

    /**
     * Returns the stored list itself. It is the initial empty list unless parseFrom found a
     * groupList key or setGroupList replaced it.
     */
    public List<DeviceGroup> getGroupList() {

        return this.groupList;
    }

    public String getHwVersion() {

        return this.hwVersion;
    }

    public Integer getInOutType() {

        return this.inOutType;
    }

    public String getInstallLocate() {

        return this.installLocate;
    }

    /**
     * After parseFrom this is never null, because optDouble supplies NaN for a missing key. Test
     * with Double.isNaN rather than a null check.
     */
    public Double getLatitude() {

        return this.latitude;
    }

    public Double getLongitude() {

        return this.longitude;
    }

    public void setLatitude(Double latitude) {

        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {

        this.longitude = longitude;
    }

    public void setInOutType(Integer inOutType) {

        this.inOutType = inOutType;
    }

    public void setDeviceName(String deviceName) {

        this.deviceName = deviceName;
    }

    public void setFwVersion(String fwVersion) {

        this.fwVersion = fwVersion;
    }

    /**
     * Stores the given reference as is. Passing null replaces the initial empty list, and
     * getCameraIdList then returns null.
     */
    public void setCameraIdList(List<String> cameraIdList) {

        this.cameraIdList = cameraIdList;
    }

    /**
     * Stores the given reference as is, replacing the list that getGroupList returns.
     */
    public void setGroupList(List<DeviceGroup> groupList) {

        this.groupList = groupList;
    }

    public void setCreateTime(String createTime) {

        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {

        this.updateTime = updateTime;
    }

    public List<String> getCameraIdList() {

        return this.cameraIdList;
    }

    public String getCreateTime() {

        return this.createTime;
    }

    /**
     * Fills this device from one JSON object. Every Integer field is set through optInt, so after
     * parsing none of them is null: a missing or non-numeric key gives 0. For example, a reply
     * without subType yields getSubType() equal to 0. String keys give an empty string when
     * missing.
     */
    @Override
    public void parseFrom(JSONObject jsonObj) {

        // The ApiResponse base parse runs before the null check, so it is also handed a null
        // object.
        super.parseFrom(jsonObj);

        // With no object, all fields keep their current values, including the lists.
        if (null == jsonObj) {
            return;
        }

        setDeviceId(jsonObj.optString("deviceId"));
        setThirdDeviceId(jsonObj.optString("thirdDeviceId"));
        setPlatId(jsonObj.optString("platId"));
        setOrganizationId(jsonObj.optInt("organizationId"));
        setOrganizationName(jsonObj.optString("organizationName"));
        setDeviceName(jsonObj.optString("deviceName"));
        setDeviceSn(jsonObj.optString("deviceSn"));
        setManufacturer(jsonObj.optString("manufacturer"));
        setModel(jsonObj.optString("model"));
        // deviceType, subType and applicationType are numeric codes, so 0 here can mean either a
        // real code 0 or an absent key.
        setDeviceType(jsonObj.optInt("deviceType"));
        setSubType(jsonObj.optInt("subType"));
        setApplicationType(jsonObj.optInt("applicationType"));
        setSwVersion(jsonObj.optString("swVersion"));
        setFwVersion(jsonObj.optString("fwVersion"));
        setHwVersion(jsonObj.optString("hwVersion"));
        setInOutType(jsonObj.optInt("inOutType"));
        setParkingAreaId(jsonObj.optString("parkingAreaId"));
        setParkingAreaName(jsonObj.optString("parkingAreaName"));
        // optDouble returns NaN for a missing or unconvertible key, so the coordinates become NaN,
        // not null.
        setLongitude(jsonObj.optDouble("longitude"));
        setLatitude(jsonObj.optDouble("latitude"));
        setInstallLocate(jsonObj.optString("installLocate"));
        setStatus(jsonObj.optInt("status"));
        setAreaCode(jsonObj.optString("areaCode"));
        setTenantId(jsonObj.optString("tenantId"));
        setTenantName(jsonObj.optString("tenantName"));

        // optString turns any present value, including an array, into its text. This test
        // therefore fails when the key is absent, and then the current groupList stays in place.
        if(!TextUtils.isEmpty(jsonObj.optString("groupList"))) {
            // JsonUtils.parseJsonList is given DeviceGroup.class and the array, and the list it
            // returns replaces the current one.
            setGroupList(JsonUtils.parseJsonList(DeviceGroup.class,jsonObj.optJSONArray("groupList")));
        }
        setCreateTime(jsonObj.optString("createTime"));
        setUpdateTime(jsonObj.optString("updateTime"));
        // Same presence test as for groupList. When it fails, the current cameraIdList remains.
        if(!TextUtils.isEmpty(jsonObj.optString("cameraIdList"))) {
            // The key name is passed along with the array to JsonUtils.parseStringJsonArr, and the
            // list it returns replaces the current one.
            setCameraIdList(JsonUtils.parseStringJsonArr("cameraIdList", jsonObj.optJSONArray("cameraIdList")));

        }


    }

    public void setThirdDeviceId(String thirdDeviceId) {

        this.thirdDeviceId = thirdDeviceId;
    }

    public void setAreaCode(String areaCode) {

        this.areaCode = areaCode;
    }

}
