/*
 * Models the body returned by login: an access token, a refresh token, a heartbeat interval, and
 * three nested records for password status, the previous login and the user's profile. Every field
 * is only stored and returned by its setter and getter, with no checks or conversion, so reference
 * fields stay null and int fields stay 0 until set.
 */
package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Extends BaseBean, so any fields declared there sit beside these in the same object.
 */
public class UserLogin extends BaseBean {

    // 用户访问令牌, 验证请求合法性
    private String accessToken;
    /**
     * An int that defaults to 0, so an unset interval reads as 0; nothing here checks for zero or
     * negative values.
     */
    private int heartBeatInterval;
    /**
     * Kept separate from accessToken; the class never derives one token from the other or checks
     * either for null or empty.
     */
    private String refreshToken;

    /**
     * Static nested class, so it holds no reference to a UserLogin and can be created directly,
     * for example new UserLogin.AccountStatusBean(), then attached with setAccountStatus.
     */
    public static class AccountStatusBean {

        /**
         * Defaults to 0, so 0 alone cannot tell an unset value from zero days left; negative
         * values are stored as given.
         */
        private int pwdLeftDays;
        /**
         * An int code rather than a boolean; the class attaches no meaning to its values.
         */
        private int remindModifyPwd;

        public int getPwdLeftDays() {
            return pwdLeftDays;
        }

        public int getRemindModifyPwd() {
            return remindModifyPwd;
        }

        public void setPwdLeftDays(int pwdLeftDays) {
            this.pwdLeftDays = pwdLeftDays;
        }

        public void setRemindModifyPwd(int remindModifyPwd) {
            this.remindModifyPwd = remindModifyPwd;
        }
    }

    public static class LastLoginHistoryInfoBean {

        /**
         * Declared like LoginHistory.cuType, as an int client type code.
         */
        private int cuType;
        private String loginIp;
        /**
         * Raw string; no time parsing or time zone handling happens here.
         */
        private String loginTime;

        public int getCuType() {
            return cuType;
        }

        public String getLoginIp() {
            return loginIp;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public void setCuType(int cuType) {
            this.cuType = cuType;
        }

        public void setLoginIp(String loginIp) {
            this.loginIp = loginIp;
        }

        public void setLoginTime(String loginTime) {
            this.loginTime = loginTime;
        }
    }

    /**
     * Flat profile record in which account, accountAlias, loginName and userName are four
     * independent strings that the class never reconciles.
     */
    public static class UserInfoBean {

        private String account;
        private String accountAlias;
        private String address;
        private String belongTenantId;
        /**
         * createTime and updateTime stay raw strings, so comparing them compares text, not times.
         */
        private String createTime;
        private String email;
        /**
         * isActive, isEnabled and isLocked are ints, not booleans, so each reads 0 when unset and
         * the class gives no meaning to any value.
         */
        private int isActive;
        private int isEnabled;
        private int isLocked;
        private String loginName;
        private int maxSessionNum;
        /**
         * mobile and telephone are distinct fields; setting one does not fill the other.
         */
        private String mobile;
        /**
         * Stored as int, so the largest id it can hold is 2147483647, whereas userId and
         * belongTenantId are strings with no such bound.
         */
        private int organizationId;
        private String remark;
        private String telephone;
        private String updateTime;
        private String userId;
        private String userName;
        private int userType;

        public String getAccount() {
            return account;
        }

        public String getAccountAlias() {
            return accountAlias;
        }

        public String getAddress() {
            return address;
        }

        public String getBelongTenantId() {
            return belongTenantId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEmail() {
            return email;
        }

        public int getIsActive() {
            return isActive;
        }

        public int getIsEnabled() {
            return isEnabled;
        }

        public int getIsLocked() {
            return isLocked;
        }

        public String getLoginName() {
            return loginName;
        }

        public int getMaxSessionNum() {
            return maxSessionNum;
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

        public String getTelephone() {
            return telephone;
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

        public int getUserType() {
            return userType;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setAccountAlias(String accountAlias) {
            this.accountAlias = accountAlias;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBelongTenantId(String belongTenantId) {
            this.belongTenantId = belongTenantId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setIsActive(int isActive) {
            this.isActive = isActive;
        }

        public void setIsEnabled(int isEnabled) {
            this.isEnabled = isEnabled;
        }

        public void setIsLocked(int isLocked) {
            this.isLocked = isLocked;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public void setMaxSessionNum(int maxSessionNum) {
            this.maxSessionNum = maxSessionNum;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setOrganizationId(int organizationId) {
            this.organizationId = organizationId;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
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

        public void setUserType(int userType) {
            this.userType = userType;
        }
    }

    /**
     * The three nested records are null until set. A call such as
     * getAccountStatus().getPwdLeftDays() throws NullPointerException when accountStatus was never
     * set, so check each for null first.
     */
    private AccountStatusBean accountStatus;//账号状态实体类
    private LastLoginHistoryInfoBean lastLoginHistoryInfo;//最后一次登陆的一些信息实体类
    private UserInfoBean userInfo;//用户信息实体类

    public String getAccessToken() {
        return accessToken;
    }

    public AccountStatusBean getAccountStatus() {
        return accountStatus;
    }

    public int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public LastLoginHistoryInfoBean getLastLoginHistoryInfo() {
        return lastLoginHistoryInfo;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccountStatus(AccountStatusBean accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setHeartBeatInterval(int heartBeatInterval) {
        this.heartBeatInterval = heartBeatInterval;
    }

    public void setLastLoginHistoryInfo(LastLoginHistoryInfoBean lastLoginHistoryInfo) {
        this.lastLoginHistoryInfo = lastLoginHistoryInfo;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Replaces the whole profile object; passing null clears it, and later getUserInfo calls
     * return null.
     */
    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

}
