/*
 * Maintenance and status data of a camera: the maintainer's name and phone, the application type,
 * and integer codes for enabled state, status, maintenance type and network type.
 */
package com.belvilor.http.protocol.camera;

import com.belvilor.http.protocol.base.BaseBean;

public class CameraMaintainInfoResponse extends BaseBean {

    private String maintainUserName;

    private String maintainPhone;

    private String applicationType;

    /**
     * An Integer code rather than a boolean, null when unset.
     */
    private Integer isEnabled;

    private Integer status;

    private Integer mainTainType;

    /**
     * Unlike the other numeric fields, this is a primitive int. An absent value reads as 0 and
     * cannot be told apart from a real 0, whereas ChangeCameraInfoApi keeps networkType as a
     * nullable Integer.
     */
    private int networkType;


    public String getApplicationType() {
        return applicationType;
    }

    public Integer getIsEnabled() {
        return isEnabled;
    }

    public Integer getMainTainType() {
        return mainTainType;
    }

    public String getMaintainPhone() {
        return maintainPhone;
    }

    public String getMaintainUserName() {
        return maintainUserName;
    }

    public int getNetworkType() {
        return networkType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public void setIsEnabled(Integer isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setMainTainType(Integer mainTainType) {
        this.mainTainType = mainTainType;
    }

    public void setMaintainPhone(String maintainPhone) {
        this.maintainPhone = maintainPhone;
    }

    public void setMaintainUserName(String maintainUserName) {
        this.maintainUserName = maintainUserName;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
