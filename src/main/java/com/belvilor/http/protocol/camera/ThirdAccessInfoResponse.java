/*
 * Third-party access data of a camera, nested in CameraDetailInfoResponse as thirdAccessInfo. It
 * holds the third-party main device and camera ids; the login domain, name and password; drive;
 * and puIp with puPort. It also holds gbAccessIp with gbAccessPort, accessPassword,
 * accessInterconnectCode and the isExDomain code. Every field stays null until its setter runs.
 */
package com.belvilor.http.protocol.camera;

import com.belvilor.http.protocol.base.BaseBean;

public class ThirdAccessInfoResponse extends BaseBean {

    private String thirdMainDevId;

    /**
     * Shares its name with CameraBaseInfoResponse.thirdCameraId, but each object holds its own
     * value.
     */
    private String thirdCameraId;

    private String loginDomain;

    private String loginName;

    private String password;

    private String drive;

    private String puIp;

    /**
     * Ports are kept as Strings, so numeric use needs Integer.parseInt, which throws
     * NumberFormatException on null or on text such as "80a". PlatInfoResponse.serverPort is an
     * Integer instead.
     */
    private String puPort;

    private String gbAccessIp;

    private String gbAccessPort;

    private String accessPassword;

    private String accessInterconnectCode;

    /**
     * The only numeric field here: a nullable Integer code rather than a boolean. Unboxing it when
     * it is unset throws NullPointerException.
     */
    private Integer isExDomain;

    public String getAccessInterconnectCode() {
        return accessInterconnectCode;
    }

    public String getAccessPassword() {
        return accessPassword;
    }

    public String getDrive() {
        return drive;
    }

    public String getGbAccessIp() {
        return gbAccessIp;
    }

    public String getGbAccessPort() {
        return gbAccessPort;
    }

    public Integer getIsExDomain() {
        return isExDomain;
    }

    public String getLoginDomain() {
        return loginDomain;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPassword() {
        return password;
    }

    public String getPuIp() {
        return puIp;
    }

    public String getPuPort() {
        return puPort;
    }

    public String getThirdCameraId() {
        return thirdCameraId;
    }

    public String getThirdMainDevId() {
        return thirdMainDevId;
    }

    public void setAccessInterconnectCode(String accessInterconnectCode) {
        this.accessInterconnectCode = accessInterconnectCode;
    }

    public void setAccessPassword(String accessPassword) {
        this.accessPassword = accessPassword;
    }

    public void setDrive(String drive) {
        this.drive = drive;
    }

    public void setGbAccessIp(String gbAccessIp) {
        this.gbAccessIp = gbAccessIp;
    }

    public void setGbAccessPort(String gbAccessPort) {
        this.gbAccessPort = gbAccessPort;
    }

    public void setIsExDomain(Integer isExDomain) {
        this.isExDomain = isExDomain;
    }

    public void setLoginDomain(String loginDomain) {
        this.loginDomain = loginDomain;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPuIp(String puIp) {
        this.puIp = puIp;
    }

    public void setPuPort(String puPort) {
        this.puPort = puPort;
    }

    public void setThirdCameraId(String thirdCameraId) {
        this.thirdCameraId = thirdCameraId;
    }

    public void setThirdMainDevId(String thirdMainDevId) {
        this.thirdMainDevId = thirdMainDevId;
    }
}
