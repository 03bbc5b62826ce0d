/*
 * Platform record nested in CameraDetailInfoResponse as platInfo. It holds the account, password,
 * id, name, type code and version of the platform. It also holds the access mode, stream protocol,
 * intranet and public server addresses with a port, the owning organization, status, remark and
 * create and update times. Most numeric fields are nullable Integer values; status is the
 * exception.
 */
package com.belvilor.http.protocol.camera;

import com.belvilor.http.protocol.base.BaseBean;

public class PlatInfoResponse extends BaseBean {

    private String platAccount;

    /**
     * accessMode, streamProtocol and platType are integer codes whose values are not defined in
     * this class; each is null when unset.
     */
    private Integer accessMode;

    //拉流协议
    private Integer streamProtocol;

    private String platId;

    private String platName;

    private Integer platType;

    private String platVersion;

    private String remark;

    /**
     * serverIntranetIp and serverPublicIp are plain strings with no format check, and this class
     * does not choose between them.
     */
    private String serverIntranetIp;

    /**
     * An Integer here, while ThirdAccessInfoResponse keeps its ports, puPort and gbAccessPort, as
     * Strings.
     */
    private Integer serverPort;

    private String serverPublicIp;

    //平台所属行政区划
    private Integer organizationId;

    /**
     * A primitive int behind Integer accessors. getStatus boxes the value and returns 0, never
     * null, when it was never set. setStatus(null) throws NullPointerException while unboxing.
     */
    private int status;

    /**
     * createTime and updateTime are raw strings, as in CameraDetailInfoResponse, with no parsing
     * here.
     */
    private String createTime;

    private String updateTime;

    private String platPasswd;

    public Integer getAccessMode() {
        return accessMode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public String getPlatAccount() {
        return platAccount;
    }

    public String getPlatId() {
        return platId;
    }

    public String getPlatName() {
        return platName;
    }

    public String getPlatPasswd() {
        return platPasswd;
    }

    public Integer getPlatType() {
        return platType;
    }

    public String getPlatVersion() {
        return platVersion;
    }

    public String getRemark() {
        return remark;
    }

    public String getServerIntranetIp() {
        return serverIntranetIp;
    }

    public Integer getServerPort() {
        return serverPort;
    }

    public String getServerPublicIp() {
        return serverPublicIp;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getStreamProtocol() {
        return streamProtocol;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAccessMode(Integer accessMode) {
        this.accessMode = accessMode;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public void setPlatAccount(String platAccount) {
        this.platAccount = platAccount;
    }

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public void setPlatPasswd(String platPasswd) {
        this.platPasswd = platPasswd;
    }

    public void setPlatType(Integer platType) {
        this.platType = platType;
    }

    public void setPlatVersion(String platVersion) {
        this.platVersion = platVersion;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServerIntranetIp(String serverIntranetIp) {
        this.serverIntranetIp = serverIntranetIp;
    }

    public void setServerPort(Integer serverPort) {
        this.serverPort = serverPort;
    }

    public void setServerPublicIp(String serverPublicIp) {
        this.serverPublicIp = serverPublicIp;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStreamProtocol(Integer streamProtocol) {
        this.streamProtocol = streamProtocol;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
