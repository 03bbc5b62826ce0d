/*
 * User account record that converts to and from org.json objects on top of JsonUtils. toJson
 * writes identity, location, rights, tokens, organization and contact fields, and encrypts name
 * and password with AesUtils. toPlainJson writes a shorter set of keys, and parseFrom reads the
 * toJson keys back, decrypting name and password. hasRight tests one position of the rights
 * string, and many accessors are aliases that return or set other fields.
 */
package com.belvilor.smartpark.user;

import android.text.TextUtils;

import com.belvilor.towerlibrary.protocol.user2.AesUtils;

import core.common.net.json.bean.JsonUtils;
import app.common.core.util.KeyFormatter;
import app.device.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends JsonUtils {

    private String userId;
    private String name;
    private String password;
    /**
     * None of the extra fields are written by toJson or read by parseFrom, so they are lost in a
     * JSON round trip; several back the alias accessors near the end.
     */
    private String extraInfo;
    private String extraNote;

    private String extraTag;

    private String extraGroup;
    private String extraField;
    /**
     * Default 0.0 is written out; parseFrom stores NaN when the key is absent, and toJson then
     * skips it.
     */
    private double longitude;
    private double latitude;
    /**
     * String of '0' and '1' characters indexed from 1 by hasRight.
     */
    private String right;
    private int extraCount;

    private int extraNum;
    private boolean lastLogin;

    private String extraToken;

    private String extraCode;
    private String extraSession;
    private String extraKey;
    private String sessionId;
    private String accessToken;
    private String refreshToken;
    private int organizationId;
    private String belongTenantId;
    /**
     * Serialized under the key isLocked and read back with optInt, so a missing key gives 0.
     */
    private int locked;
    private String telephone;
    private String mobile;
    private String email;
    private String address;

    /**
     * 字段加解密密钥
     */
    private final String encryptionKey = "YOUR_ENCRYPTION_KEY";


    /**
     * 加密字段
     */
    private String encrypt(String pwd) {
        // Null or empty input yields "" without calling AesUtils, and any exception is printed and
        // also yields "".
        if (!TextUtils.isEmpty(pwd)) {
            try {
                return AesUtils.encryptPassword(pwd, KeyFormatter.format(encryptionKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 解密字段
     */
    private String decrypt(String pwd) {
        // Same rules as encrypt: empty input or a failed decryption gives "" rather than null.
        if (!TextUtils.isEmpty(pwd)) {
            try {
                return AesUtils.decryptPassword(pwd, KeyFormatter.format(encryptionKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public JSONObject toJson() {

        // Starts from the base class object, so any keys JsonUtils writes are kept alongside
        // these.
        JSONObject json = super.toJson();

        try {

            json.putOpt("id", getId());
            // getName and getPassword turn null into "", so these keys are always written, as ""
            // when unset.
            json.putOpt("name", encrypt(getName()));
            json.putOpt("password", encrypt(getPassword()));
            json.put("isLastLogin", isLastLogin());

            // Only a coordinate that parseFrom found missing is NaN; an unset field is 0.0 and is
            // still written.
            if (!Double.isNaN(getLongitude())) {

                json.put("userLongitude", getLongitude());
            }

            if (!Double.isNaN(getLatitude())) {

                json.put("userLatitude", getLatitude());
            }

            // putOpt skips null values, so unset string fields produce no key at all.
            json.putOpt("right", getRight());
            json.putOpt("sessionId", getSessionId());
            json.putOpt("accessToken", getAccessToken());
            json.putOpt("refreshToken", getRefreshToken());

            // Primitive ints are boxed and never null, so these two keys are always present, 0
            // when unset.
            json.putOpt("organizationId", getOrganizationId());
            json.putOpt("belongTenantId", getBelongTenantId());
            json.putOpt("isLocked", getLocked());
            json.putOpt("telephone", getTelephone());
            json.putOpt("mobile", getMobile());
            json.putOpt("email", getEmail());
            json.putOpt("address", getAddress());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return json;
    }

    /**
     * Writes the same keys as toJson up to sessionId, leaving out the tokens, organization,
     * tenant, lock and contact fields.
     */
    public JSONObject toPlainJson() {
        JSONObject json = super.toJson();

        try {
            json.putOpt("id", getId());
            json.putOpt("name", encrypt(getName()));
            json.putOpt("password", encrypt(getPassword()));
            json.put("isLastLogin", isLastLogin());

            if (!Double.isNaN(getLongitude())) {
                json.put("userLongitude", getLongitude());
            }

            if (!Double.isNaN(getLatitude())) {
                json.put("userLatitude", getLatitude());
            }

            json.putOpt("right", getRight());
            json.putOpt("sessionId", getSessionId());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return json;
    }

    @Override
    public void parseFrom(JSONObject json) {

        // The base class parses first, even when json is null.
        super.parseFrom(json);

        if (null == json) {

            return;
        }

        // optString returns "" for a missing key, so absent fields become "" instead of keeping
        // their old values.
        setUserId(json.optString("id"));
        // A missing or undecryptable name becomes "" through decrypt.
        setName(decrypt(json.optString("name")));
        setPassword(decrypt(json.optString("password")));
        setLastLogin(json.optBoolean("isLastLogin"));
        setRight(json.optString("right"));
        // optDouble returns NaN for a missing key, which toJson later uses to skip the coordinate.
        setLongitude(json.optDouble("userLongitude"));
        setLatitude(json.optDouble("userLatitude"));
        setSessionId(json.optString("sessionId"));
        setAccessToken(json.optString("accessToken"));
        setRefreshToken(json.optString("refreshToken"));

        // optInt returns 0 for a missing key.
        setOrganizationId(json.optInt("organizationId"));
        setBelongTenantId(json.optString("belongTenantId"));
        setLocked(json.optInt("isLocked"));
        setTelephone(json.optString("telephone"));
        setMobile(json.optString("mobile"));
        setEmail(json.optString("email"));
        setAddress(json.optString("address"));
    }

    public boolean isValid(int version) {
        return true;
    }

    public boolean isLastLogin() {

        return lastLogin;
    }

    public void setLastLogin(boolean lastLogin) {

        this.lastLogin = lastLogin;
    }

    public String getName() {

        return name == null ? "" : name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public double getLongitude() {

        return longitude;
    }

    public void setLongitude(double longitude) {

        this.longitude = longitude;
    }

    public double getLatitude() {

        return latitude;
    }

    public void setLatitude(double latitude) {

        this.latitude = latitude;
    }

    public String getRight() {

        return right;
    }

    public void setRight(String right) {

        this.right = right;
    }

    public int getExtraCount() {

        return extraCount;
    }

    public void setExtraCount(int extraCount) {

        this.extraCount = extraCount;
    }

    public int getExtraNum() {

        return extraNum;
    }

    public void setExtraNum(int extraNum) {

        this.extraNum = extraNum;
    }

    public String getExtraToken() {

        return extraToken;
    }

    public void setExtraToken(String extraToken) {

        this.extraToken = extraToken;
    }

    public String getExtraCode() {

        return extraCode;
    }

    public void setExtraCode(String extraCode) {

        this.extraCode = extraCode;
    }

    public String getExtraSession() {

        return extraSession;
    }

    public void setExtraSession(String extraSession) {

        this.extraSession = extraSession;
    }

    public String getExtraKey() {

        return extraKey;
    }

    public void setExtraKey(String extraKey) {

        this.extraKey = extraKey;
    }

    public String getSessionId() {

        return sessionId;
    }

    public void setSessionId(String sessionId) {

        this.sessionId = sessionId;
    }

    public String getAccessToken() {

        return accessToken;
    }

    public void setAccessToken(String accessToken) {

        this.accessToken = accessToken;
    }

    public String getRefreshToken() {

        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {

        this.refreshToken = refreshToken;
    }

    /**
     * 权限串按位（从 1 开始）判断，该位为 '1' 表示拥有该权限
     */
    public boolean hasRight(int type) {

        if (StringUtils.isEmpty(right)) {

            return false;
        }

        // For example, right "101": type 1 reads bits[0], '1', so true; type 2 is false; type 4
        // exceeds the length, and type 0 is below 1, so both are false.
        char[] bits = right.toCharArray();

        // The range checks come before the index, and && stops at the first false, so an
        // out-of-range type never reads the array.
        return type <= bits.length && type >= 1 && bits[type - 1] == '1';
    }

    public String getExtraField() {
        return extraField;
    }

    public void setExtraField(String extraField) {
        this.extraField = extraField;
    }

    public String getExtraGroup() {
        return extraGroup;
    }

    public void setExtraGroup(String extraGroup) {
        this.extraGroup = extraGroup;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    /**
     * Returns "" instead of null, which also applies to getLoginUserId and getPersonId.
     */
    public String getId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraNote() {
        return extraNote;
    }

    public void setExtraNote(String extraNote) {
        this.extraNote = extraNote;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public String getBelongTenantId() {
        return belongTenantId;
    }

    public void setBelongTenantId(String belongTenantId) {
        this.belongTenantId = belongTenantId;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns extraInfo, which toJson does not store.
     */
    public String getUserName() {
        return extraInfo;
    }

    /**
     * These name-based accessors, and recordUsageAgreement and getStarRtcId below, all return
     * getName, so they are never null.
     */
    public String getLoginName() {
        return getName();
    }

    public String getAccount() {
        return getName();
    }

    public String getUserCode() {
        return getName();
    }

    /**
     * The login name, which a new password may not equal.
     */
    public String recordUsageAgreement() {
        return getName();
    }

    public String getLoginUserId() {
        return getId();
    }

    public String getPersonId() {
        return getId();
    }

    public String getStarRtcId() {
        return getName();
    }

    /**
     * getToken and uploadUsageHistory both return the raw accessToken, which may be null.
     */
    public String getToken() {
        return accessToken;
    }

    /**
     * The access token, passed as the token of uploads and token refreshes.
     */
    public String uploadUsageHistory() {
        return accessToken;
    }

    /**
     * Phone is stored in extraGroup, so getExtraGroup and setExtraGroup read and write the same
     * value.
     */
    public String getPhone() {
        return extraGroup;
    }

    public void setPhone(String phone) {
        this.extraGroup = phone;
    }

    /**
     * Alias shares the extraKey field with getExtraKey and setExtraKey.
     */
    public String getAlias() {
        return extraKey;
    }

    public void setAlias(String alias) {
        this.extraKey = alias;
    }

    /**
     * getPasswordState and getPasswordStatus both read extraCount, the same value as
     * getExtraCount.
     */
    public int getPasswordState() {
        return extraCount;
    }

    public int getPasswordStatus() {
        return extraCount;
    }

    /**
     * Reads extraNum, the same value as getExtraNum.
     */
    public int getPasswordRemainDays() {
        return extraNum;
    }

    /**
     * Same 1-based bit test as hasRight.
     */
    public boolean hasPermission(int type) {
        return hasRight(type);
    }
}
