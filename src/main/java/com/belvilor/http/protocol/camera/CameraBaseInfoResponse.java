/*
 * Identity and ownership data of one camera, nested in CameraDetailInfoResponse as cameraBaseInfo.
 * It holds the ids and names of the camera and its main device, the area code and the organization
 * id and name. It also holds integer codes for location, AI and PTZ type, plus a favorite code.
 * Numeric fields are boxed Integer, so each reads null when unset, distinct from 0, and string
 * fields likewise stay null.
 */
package com.belvilor.http.protocol.camera;

import com.belvilor.http.protocol.base.BaseBean;

public class CameraBaseInfoResponse extends BaseBean {

    private String cameraId;

    private String cameraName;

    private String mainDevId;

    private String mainDevName;

    private String areaCode;

    /**
     * Integer rather than int, so an absent value reads as null. Unboxing it, as in int id =
     * getOrganizationId(), throws NullPointerException when it was never set.
     */
    private Integer organizationId;

    private String organizationName;

    private Integer locationType;

    private Integer aiType;

    private Integer ptzType;

    /**
     * Stored as an Integer code, not a boolean; the values it may take are not defined in this
     * class.
     */
    private Integer isFavorite;

    //三方摄像机Id
    private String thirdCameraId;




    public Integer getAiType() {
        return aiType;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public Integer getIsFavorite() {
        return isFavorite;
    }

    public Integer getLocationType() {
        return locationType;
    }

    public String getMainDevId() {
        return mainDevId;
    }

    public String getMainDevName() {
        return mainDevName;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public Integer getPtzType() {
        return ptzType;
    }

    /**
     * ThirdAccessInfoResponse has a field of the same name. Each object keeps its own value, and
     * nothing here keeps the two equal.
     */
    public String getThirdCameraId() {
        return thirdCameraId;
    }

    public void setAiType(Integer aiType) {
        this.aiType = aiType;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setIsFavorite(Integer isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setLocationType(Integer locationType) {
        this.locationType = locationType;
    }

    public void setMainDevId(String mainDevId) {
        this.mainDevId = mainDevId;
    }

    public void setMainDevName(String mainDevName) {
        this.mainDevName = mainDevName;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setPtzType(Integer ptzType) {
        this.ptzType = ptzType;
    }

    public void setThirdCameraId(String thirdCameraId) {
        this.thirdCameraId = thirdCameraId;
    }
}
