/*
 * Request description for modifying a camera. getApi returns a fixed path, and the fields hold the
 * values for stream settings, network type, login data, names, type codes, storage, organization
 * and placement. Some fields share names with the response classes. dpi, streamType and dataFormat
 * match CameraStreamInfoResponse, and the placement fields match CameraDirectionInfoResponse.
 * loginName, password and loginDomain match ThirdAccessInfoResponse. Every field is a reference
 * type, so each stays null until its setter runs.
 */
package com.belvilor.http.protocol.camera;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

public class ChangeCameraInfoApi implements AcProtocol, ApiEndpoint {

    private Integer dpi;

    private Integer streamType;

    /**
     * A String here, while CameraStreamInfoResponse holds dataFormat as an Integer. Copying it
     * needs a conversion, and String.valueOf on a null Integer yields the text "null" rather than
     * null.
     */
    private String dataFormat;

    /**
     * An Integer here, while CameraMaintainInfoResponse keeps networkType as an int. A value
     * copied from that response therefore arrives as 0, never null, when the response never set
     * it.
     */
    private Integer networkType;

    //厂商
    private String manufacturer;

    //设备id
    private String cameraId;

    /**
     * loginName, password and loginDomain are plain Strings set one by one; nothing here checks
     * that they are supplied together.
     */
    private String loginName;

    //密码
    private String password;

    //应用类型
    private String applicationType;

    //域名
    private String loginDomain;

    //设备型号
    private String model;

    private String remark;

    //设备名称
    private String cameraName;

    private Integer ptzType;

    private Integer aiType;

    /**
     * A String, the same type as in CameraRecordInfoResponse, so it copies across unchanged.
     */
    private String storeageVolume;

    /**
     * The same Integer type as organizationId in CameraBaseInfoResponse and PlatInfoResponse, so
     * it copies without conversion.
     */
    private Integer organizationId;
    //安装地址
    private String installLocate;
    //定位类型
    private Integer locationType;
    //朝向
    private String azimuth;
    //纬度
    private Double latitude;
    //经度
    private Double longitude;

    /**
     * Strings, as in CameraDirectionInfoResponse, with the same lowercase accessor names
     * getxEightyAxis and setxEightyAxis. The getter and setter names follow the field names
     * exactly.
     */
    private String xEightyAxis;

    private String yEightyAxis;

    public Integer getAiType() {
        return aiType;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public String getAzimuth() {
        return azimuth;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public Integer getDpi() {
        return dpi;
    }

    public String getInstallLocate() {
        return installLocate;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Integer getLocationType() {
        return locationType;
    }

    public String getLoginDomain() {
        return loginDomain;
    }

    public String getLoginName() {
        return loginName;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public String getPassword() {
        return password;
    }

    public Integer getPtzType() {
        return ptzType;
    }

    public String getRemark() {
        return remark;
    }

    public String getStoreageVolume() {
        return storeageVolume;
    }

    public Integer getStreamType() {
        return streamType;
    }

    public String getxEightyAxis() {
        return xEightyAxis;
    }

    public String getyEightyAxis() {
        return yEightyAxis;
    }

    public void setAiType(Integer aiType) {
        this.aiType = aiType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public void setAzimuth(String azimuth) {
        this.azimuth = azimuth;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    public void setDpi(Integer dpi) {
        this.dpi = dpi;
    }

    public void setInstallLocate(String installLocate) {
        this.installLocate = installLocate;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLocationType(Integer locationType) {
        this.locationType = locationType;
    }

    public void setLoginDomain(String loginDomain) {
        this.loginDomain = loginDomain;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPtzType(Integer ptzType) {
        this.ptzType = ptzType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStoreageVolume(String storeageVolume) {
        this.storeageVolume = storeageVolume;
    }

    public void setStreamType(Integer streamType) {
        this.streamType = streamType;
    }

    public void setxEightyAxis(String xEightyAxis) {
        this.xEightyAxis = xEightyAxis;
    }

    public void setyEightyAxis(String yEightyAxis) {
        this.yEightyAxis = yEightyAxis;
    }

    /**
     * The path is constant, and no field value is inserted into it. cameraId is held as an
     * ordinary field like the rest.
     */
    @Override
    public String getApi() {
        return "/uas/v1/api/uvs/camera/modify";
    }
}
