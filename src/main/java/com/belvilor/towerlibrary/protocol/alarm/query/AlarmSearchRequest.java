/*
 * Builds the JSON body of an alarm search. Callers set filters and paging, and toJson writes the
 * page descriptor plus only the filters that carry a value, on top of what the parent query
 * request writes. Numeric filters count as unset at 0 and text filters at null or empty, with two
 * exceptions: confirmState is sent whenever it is non-null, even if empty, and type is always
 * sent, even as 0. The page descriptor is created by its getter when needed, so a request built
 * without setPageInfo still serializes a default page.
 */
package com.belvilor.towerlibrary.protocol.alarm.query;

import android.text.TextUtils;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警查询请求
 *
 */
public class AlarmSearchRequest extends ClientQueryRequest {

    private PageInfo2 pageInfo;

    /**
     * 告警状态类型，为0时不上送
     */
    private int      statusType;
    /**
     * 告警类型事件，为0时不上送
     */
    private int      eventType;
    /**
     * 车辆类型，为0时不上送
     */
    private int      carType;
    /** 标签编号，用于标签过滤 */
    private String   infringe;
    /** 车牌 */
    private String   plateNo;
    /** 告警确认状态 */
    private String   confirmState;
    /** 告警来源类型 */
    private int      sourceType;
    private String   personName;
    private String   mobile;
    /**
     * Because 0 means no organization filter, an organization id of 0 can never be sent.
     */
    private int      organizationId;
    /**
     * Times are stored as plain strings and sent unchanged; no format is checked here.
     */
    private String   startTime;
    private String   endTime;

    /** 行为类型 */
    private int      type;

    public AlarmSearchRequest(String nonce) {
        super(nonce);
    }

    public String getStartTime() {
        return this.startTime;
    }

    public int getStatusType() {
        return this.statusType;
    }

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setConfirmState(String confirmState) {
        this.confirmState = confirmState;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public int getType() {
        return type;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCarType() {
        return carType;
    }

    public String getConfirmState() {
        return confirmState;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getEventType() {
        return eventType;
    }

    public String getInfringe() {
        return infringe;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            // getPageInfo never returns null, so pageInfo is always present in the output.
            json.putOpt("pageInfo", getPageInfo().toJson());

            // Example: statusType 2, eventType 0 and plateNo "" produce "statusType": 2, with no
            // eventType or plateNo key.
            if (getStatusType() != 0) {
                json.putOpt("statusType", getStatusType());
            }

            if (getEventType() != 0) {
                json.putOpt("eventType", getEventType());
            }

            if (getCarType() != 0) {
                json.putOpt("carType", getCarType());
            }

            // TextUtils.isEmpty is true for null and for a zero-length string, so both leave the
            // key out. A string of spaces is still sent.
            if (!TextUtils.isEmpty(getInfringe())) {
                json.putOpt("infringe", getInfringe());
            }

            if (!TextUtils.isEmpty(getPlateNo())) {
                json.putOpt("plateNo", getPlateNo());
            }

            // This uses only putOpt's null check, unlike the other text filters, so an empty
            // confirmState is sent as "".
            json.putOpt("confirmState", getConfirmState());

            if (getSourceType() != 0) {
                json.putOpt("sourceType", getSourceType());
            }

            if (!TextUtils.isEmpty(getPersonName())) {
                json.putOpt("personName", getPersonName());
            }

            if (!TextUtils.isEmpty(getMobile())) {
                json.putOpt("mobile", getMobile());
            }

            if (getOrganizationId() != 0) {
                json.putOpt("organizationId", getOrganizationId());
            }

            if (!TextUtils.isEmpty(getStartTime())) {
                json.putOpt("startTime", getStartTime());
            }

            if (!TextUtils.isEmpty(getEndTime())) {
                json.putOpt("endTime", getEndTime());
            }

            // type is written without any check, so an unset type goes out as 0.
            json.putOpt("type", getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public String getMobile() {
        return mobile;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public PageInfo2 getPageInfo() {
        // Creating the page here means setPageInfo(null) only causes a fresh default to be built
        // on the next call.
        if (pageInfo == null) {
            pageInfo = new PageInfo2();
        }
        return pageInfo;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setInfringe(String infringe) {
        this.infringe = infringe;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

}
