/*
 * Builds the request body for a device search on top of ClientQueryRequest. Callers set any subset
 * of the filter fields, then toJson adds to the base JSON only the filters that carry a value.
 * Strings are skipped when null or empty, Integer fields only when null, and the page data goes
 * under a nested pageInfo object. Nothing is read back from JSON here; the getters serve toJson
 * and callers.
 */
package com.belvilor.towerlibrary.protocol.resource.device;

import android.text.TextUtils;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceQuery extends ClientQueryRequest {

    /**
     * 分页信息
     */
    private PageInfo2 pageInfo;

    /**
     * 设备唯一标识
     */
    private String deviceId;
    /**
     * 第三方设备厂商标识
     */
    private String thirdDeviceId;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 设备序列号
     */
    private String deviceSn;

    /**
     * 应用类型
     */
    private Integer applicationType;
    /**
     * 设备类型
     */
    private Integer deviceType;
    /**
     * 设备状态
     */
    private Integer status;
    /**
     * 平台标识
     */
    private String platId;
    /**
     * 机构标识
     */
    private Integer organizationId;
    /**
     * 巡查员标识
     */
    private String personId;
    /**
     * 巡查员编码
     */
    private String personCode;

    /**
     * The tag goes unchanged to the ClientQueryRequest constructor. All filters, including
     * pageInfo, start as null, so a bare query sends only what the base class writes.
     */
    public DeviceQuery(String tag) {

        super(tag);
    }

    public String getThirdDeviceId() {

        return thirdDeviceId;
    }

    public void setApplicationType(Integer applicationType) {

        this.applicationType = applicationType;
    }

    /**
     * 设置分页信息
     *
     * @param pageInfo 分页信息
     */
    public void setPageInfo(PageInfo2 pageInfo) {

        this.pageInfo = pageInfo;
    }

    public void setDeviceType(Integer deviceType) {

        this.deviceType = deviceType;
    }

    /**
     * 设置设备唯一标识
     *
     * @param deviceId 设备唯一标识
     */
    public void setDeviceId(String deviceId) {

        this.deviceId = deviceId;
    }

    public void setOrganizationId(Integer organizationId) {

        this.organizationId = organizationId;
    }

    /**
     * 设置设备名称
     *
     * @param deviceName 设备名称
     */
    public void setDeviceName(String deviceName) {

        this.deviceName = deviceName;
    }

    public void setStatus(Integer status) {

        this.status = status;
    }

    public void setDeviceSn(String deviceSn) {

        this.deviceSn = deviceSn;
    }

    public void setPersonCode(String personCode) {

        this.personCode = personCode;
    }

    public void setPersonId(String personId) {

        this.personId = personId;
    }

    public void setPlatId(String platId) {

        this.platId = platId;
    }

    public void setThirdDeviceId(String thirdDeviceId) {

        this.thirdDeviceId = thirdDeviceId;
    }

    public Integer getApplicationType() {

        return this.applicationType;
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

    public Integer getOrganizationId() {

        return this.organizationId;
    }

    public PageInfo2 getPageInfo() {

        return this.pageInfo;
    }

    public String getPersonCode() {

        return this.personCode;
    }

    public String getPersonId() {

        return this.personId;
    }

    public String getPlatId() {

        return this.platId;
    }

    public Integer getStatus() {

        return this.status;
    }

    /**
     * Starts from the base JSON so that fields written by ClientQueryRequest stay in the body,
     * then appends the filters that are set. An Integer filter set to 0 is still sent, because
     * only null is skipped. For example, setStatus(0) yields "status":0, while an unset status
     * sends no key.
     */
    @Override
    public JSONObject toJson() {

        JSONObject jsonObj = super.toJson();
        try {
            // Page data is nested as its own object produced by PageInfo2.toJson. DeviceList, by
            // contrast, reads page data from the top level of the reply.
            if (null != getPageInfo()) {
                jsonObj.putOpt("pageInfo", getPageInfo().toJson());
            }

            // TextUtils.isEmpty treats null and "" alike, so setting a string filter to an empty
            // string removes it from the request.
            if (!TextUtils.isEmpty(getDeviceId())) {
                jsonObj.putOpt("deviceId", getDeviceId());
            }
            if (!TextUtils.isEmpty(getThirdDeviceId())) {
                jsonObj.putOpt("thirdDeviceId", getThirdDeviceId());
            }

            if (!TextUtils.isEmpty(getDeviceName())) {
                jsonObj.putOpt("deviceName", getDeviceName());
            }
            if (!TextUtils.isEmpty(getDeviceSn())) {
                jsonObj.putOpt("deviceSn", getDeviceSn());
            }

            if (null != getApplicationType()) {
                jsonObj.putOpt("applicationType", getApplicationType());
            }

            if (null != getDeviceType()) {
                jsonObj.putOpt("deviceType", getDeviceType());
            }

            if (null != getStatus()) {
                jsonObj.putOpt("status", getStatus());
            }

            if (!TextUtils.isEmpty(getPlatId())) {
                jsonObj.putOpt("platId", getPlatId());
            }

            // From here put is used instead of putOpt. Because of the null and empty checks in
            // front, both write the same key in these branches.
            if (null != getOrganizationId()) {
                jsonObj.put("organizationId", getOrganizationId());
            }
            if (!TextUtils.isEmpty(getPersonId())) {
                jsonObj.put("personId", getPersonId());
            }
            if (!TextUtils.isEmpty(getPersonCode())) {
                jsonObj.put("personCode", getPersonCode());
            }

        } catch (JSONException e) {
            // A JSONException is only printed. The method still returns the object with whatever
            // keys were added before the failure.
            e.printStackTrace();
        }
        return jsonObj;
    }
}
