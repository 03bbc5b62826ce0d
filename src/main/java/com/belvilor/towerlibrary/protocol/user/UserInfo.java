/*
 * Holds a user's profile parsed from JSON and accepts two shapes of reply: detail keys such as
 * userId, userName and mobile, and login keys such as id, name and phone. parseFrom fills the
 * detail fields first, then the login fields, several of which fall back to detail values just
 * read, so the order inside parseFrom matters. Roles come from a nested array of RoleInfo.
 */
package com.belvilor.towerlibrary.protocol.user;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;

/**
 * 用户详细信息
 *
 */

public class UserInfo extends JsonUtils {

    /**
     * 用户Id
     */
    private String userId;

    /**
     * 用户姓名
     */
    private String userName;

    /**
     * 登录账号
     */
    private String account;

    /**
     * 组织机构
     */
    private int organizationId;

    /**
     * 锁定状态
     */
    private int isLocked;

    /**
     * 电话
     */
    private String mobile;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 地址
     */
    private String address;

    /**
     * 性别
     */
    private int sex;

    /**
     * 备注
     */
    private String remark;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 最近更新时间
     */
    private String updateTime;

    /**
     * 角色数组
     */
    private List<RoleInfo> roles;


    public void setAccount(String account) {
        this.account = account;
    }

    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccount() {
        return account;
    }

    public String getAddress() {
        return address;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Creates and keeps an empty ArrayList when roles is null, so callers always get a list they
     * can add to, even after setRoles(null).
     */
    public List<RoleInfo> getRoles() {
        if (roles == null) {
            setRoles(new ArrayList<RoleInfo>());
        }
        return roles;
    }

    @Override
    public void parseFrom(JSONObject object) {
        // Base parse runs before the null check. A null object leaves every field of this class
        // unchanged.
        super.parseFrom(object);

        if (object == null) {
            return;
        }

        // Missing string keys become "" and missing int keys 0. These detail values must be set
        // before the login block below, which uses userId, userName, mobile and isLocked as
        // fallbacks.
        setUserId(object.optString("userId"));
        setUserName(object.optString("userName"));
        setAccount(object.optString("account"));
        setOrganizationId(object.optInt("organizationId"));
        setIsLocked(object.optInt("isLocked"));
        setMobile(object.optString("mobile"));
        setEmail(object.optString("email"));
        setAddress(object.optString("address"));
        setSex(object.optInt("sex"));
        setRemark(object.optString("remark"));
        setCreateTime(object.optString("createTime"));
        setUpdateTime(object.optString("updateTime"));

        // The roles list is replaced only when the text form of "roles" passes the
        // StringUtils.isEmpty check as non-empty. Otherwise the list from an earlier parse, or the
        // lazily created empty one, stays.
        if (!StringUtils.isEmpty(object.optString("roles"))) {
            setRoles(JsonUtils.parseJsonList(RoleInfo.class, object.optJSONArray("roles")));
        }

        // fields of the login reply's userInfo
        id = object.optString("id", userId);
        // The fallback applies only when the key is absent. A reply with "userId":"u7" and no "id"
        // gives id "u7", while a reply with both keeps the "id" value. name and phone follow
        // userName and mobile the same way.
        name = object.optString("name", userName);
        right = object.optString("right");
        userType = object.optString("userType");
        status = object.optString("status");
        phone = object.optString("phone", mobile);
        businessType = object.optString("businessType");
        // Coordinates default to 0.0 when missing or not numeric.
        latitude = object.optDouble("latitude", 0);
        longitude = object.optDouble("longitude", 0);
        sessionId = object.optString("sessionId");
        active = object.optString("active");
        pwdExpireDay = object.optInt("pwdExpireDay");
        // Takes "alias" first, then "accountAlias", then "" when neither exists. For example,
        // {"accountAlias":"ops"} yields alias "ops".
        alias = object.optString("alias", object.optString("accountAlias"));
        // Read with optInt, so a non-numeric value gives 0.
        domainName = object.optInt("domainName");
        pcBgUrl = object.optString("pcBgUrl");
        pcLogoUrl = object.optString("pcLogoUrl");
        accessToken = object.optString("accessToken");
        refreshToken = object.optString("refreshToken");
        belongTenantId = object.optString("belongTenantId");
        // Uses "locked" when present and otherwise repeats isLocked parsed above, so
        // {"isLocked":1} sets both to 1.
        locked = object.optInt("locked", isLocked);
        telephone = object.optString("telephone");
    }

    /**
     * These fields have no setters and change only in parseFrom, so they stay null, 0 or 0.0 until
     * a parse.
     */
    private String id, name, right, userType, status, phone, businessType, sessionId, active, alias;
    private String pcBgUrl, pcLogoUrl, accessToken, refreshToken, belongTenantId, telephone;
    private double latitude, longitude;
    private int pwdExpireDay, domainName, locked;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getRight() { return right; }
    public String getUserType() { return userType; }
    public String getStatus() { return status; }
    public String getPhone() { return phone; }
    public String getBusinessType() { return businessType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getSessionId() { return sessionId; }
    public String getActive() { return active; }
    public int getPwdExpireDay() { return pwdExpireDay; }
    public String getAlias() { return alias; }
    public int getDomainName() { return domainName; }
    public String getPcBgUrl() { return pcBgUrl; }
    public String getPcLogoUrl() { return pcLogoUrl; }
    public String getAccessToken() { return accessToken; }
    public String getRefreshToken() { return refreshToken; }
    public String getBelongTenantId() { return belongTenantId; }
    public int getLocked() { return locked; }
    public String getTelephone() { return telephone; }
    /**
     * Alias of getRoles, sharing its lazy creation of an empty list.
     */
    public List<RoleInfo> getRoleList() { return getRoles(); }

    public int getIsLocked() {
        return isLocked;
    }

    public String getMobile() {
        return mobile;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public String getRemark() {
        return remark;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setRoles(List<RoleInfo> roles) {
        this.roles = roles;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
