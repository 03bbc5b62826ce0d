/*
 * Builds the query for person and vehicle records: paging plus optional name, plate, mobile, type,
 * organization id and organization name filters. toJson adds to the superclass object only the
 * filters that carry a value, and parseFrom reads the same keys back, so the object can be
 * restored from its own output. The page object starts non-null, and both methods call into it
 * directly.
 */
package com.belvilor.towerlibrary.protocol.vehicle;

import android.text.TextUtils;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人车信息查询条件
 *
 */

public class PersonQuery extends ClientQueryRequest {


    /**
     * Must not be set to null, because parseFrom and toJson both call into it without a check.
     */
    private PageInfo2 pageInfo = new PageInfo2();//分页信息

    private String personName; //人员姓名 可选

    private String plateNo; //车牌号 可选

    private String mobile; //手机号码 可选

    private int type; //类型 可选

    private int organizationId; //组织ID 可选

    private String orgName;//组织名称


    public PersonQuery(String clientNonce) {
        super(clientNonce);
    }

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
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

    public String getMobile() {
        return mobile;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        super.parseFrom(jsonObject);

        if (jsonObject == null) {
            return;
        }

        // optJSONObject returns null for a missing key, and PageInfo2.parseFrom then keeps the
        // current paging values.
        pageInfo.parseFrom(jsonObject.optJSONObject("pageInfo"));
        // optString yields "" for a missing key, so these strings become empty rather than null;
        // toJson then omits them, since TextUtils.isEmpty treats both alike.
        setPersonName(jsonObject.optString("personName"));
        setPlateNo(jsonObject.optString("plateNo"));
        setMobile(jsonObject.optString("mobile"));
        setType(jsonObject.optInt("type"));
        setOrganizationId(jsonObject.optInt("organizationId"));
        setOrgName(jsonObject.optString("orgName"));

    }

    public String getOrgName() {
        return orgName;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public PageInfo2 getPageInfo() {
        return pageInfo;
    }

    public String getPersonName() {
        return personName;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // The page object is always written, even when all its values are zero.
            jsonObject.putOpt("pageInfo", getPageInfo().toJson());//分页信息

            if (!TextUtils.isEmpty(getPersonName())) {
                jsonObject.putOpt("personName", getPersonName());//人员姓名 可选
            }

            if (!TextUtils.isEmpty(getPlateNo())) {
                jsonObject.putOpt("plateNo", getPlateNo());//车牌号 可选
            }

            if (!TextUtils.isEmpty(getMobile())) {
                jsonObject.putOpt("mobile", getMobile());//手机号码 可选
            }

            // Zero and negative types both count as unset; for example, -1 is not sent.
            if (getType() > 0) {
                jsonObject.putOpt("type", getType());//类型 可选
            }
            // Unlike type, any non-zero id is sent, negative ones included; only 0 means unset.
            if (getOrganizationId() != 0) {
                jsonObject.putOpt("organizationId", getOrganizationId());//组织ID 可选
            }
            if (!TextUtils.isEmpty(getOrgName())) {
                jsonObject.putOpt("orgName", getOrgName());//机构名称 可选
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
