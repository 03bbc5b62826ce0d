/*
 * Room entity that keeps user account, profile, preference, location and device values as columns
 * of one table. Every field is private and paired with a public getter and setter, which is how
 * Room reads and writes each column. No method does more than get or set a single field. Rows are
 * told apart only by the generated configId.
 */
package app.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * With no tableName given, Room names the table after the class, so renaming the class also
 * renames the table for stored data.
 */
@Entity
public class AppSettings {
    /**
     * Room treats 0 as unset on insert and assigns the next id, so new objects should be inserted
     * with configId left at 0; a non-zero value is inserted under that exact id.
     */
    @PrimaryKey(autoGenerate = true)
    private int configId;    // 配置ID (自增加主键)
    private String userName;
    /**
     * New objects start with this fixed key instead of null; rows loaded by Room get the stored
     * column value through setAppKey, which replaces the default.
     */
    private String appKey = "allcamkey";
    private String secret;
    private String avatarUrl;  // 用户头像URL地址
    private int sortOrder; // 排序号
    private String signature;      // 用户签名
    private String remark;          // 备注
    private String token;               // 用户令牌


    /**
     * Kept as text, so any ordering or comparison on this column in SQL is by string, not by time.
     */
    private String loginTime;       // 上次登录时间
    private boolean autoLogin;      // 自动登录
    private String password;


    /**
     * Primitive int columns: an unset value is saved as 0 rather than NULL, so 0 cannot be told
     * apart from never set.
     */
    private int retryCount;         // 重试次数
    private int pageSize;
    private String language;
    private String theme;
    private String mobile;

    private String email;

    private String region;          // 区域
    private String address;         // 地址

    private String phone;
    private String nickname;


    /**
     * Both coordinates default to 0.0, which is stored like any real position; two fields declared
     * on one line still become two separate columns.
     */
    private double longitude, latitude; // 经纬度
    /**
     * Each name on this line becomes its own nullable text column.
     */
    private String serverIp, sessionId, deviceName, refreshToken, alias;
    private int versionCode;



    public int getConfigId() {
        return configId;
    }

    public String getAddress() {
        return address;
    }

    public String getAlias() {
        return alias;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Uses the get prefix instead of is for a boolean; Room accepts either form, so the column
     * stays autoLogin.
     */
    public boolean getAutoLogin() {
        return autoLogin;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getEmail() {
        return email;
    }

    public String getLanguage() {
        return language;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getRegion() {
        return region;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRemark() {
        return remark;
    }

    public String getSecret() {
        return secret;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getSignature() {
        return signature;
    }

    public String getTheme() {
        return theme;
    }



    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Lets Room put the generated id back on loaded rows; setting it by hand before insert stops
     * auto-generation for that row.
     */
    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


}
