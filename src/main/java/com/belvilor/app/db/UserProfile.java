/*
 * Holds one account-configuration row: a numeric key, the owning user id, a name, a scope, a type
 * and an update time, each with a plain getter and setter. Two profiles count as equal when their
 * name, type and scope match through StringUtils.isEqual. The key, user id and update time play no
 * part in equality. hashCode hashes the same three fields, so profiles that are equal always land
 * in the same hash bucket.
 */
package com.belvilor.app.db;

import app.device.StringUtils;

import java.util.Objects;

/**
 * 账号配置表
 *
 */
public class UserProfile {
    /**
     * Row key. The one-argument constructor sets only this field and leaves every other field
     * null.
     */
    private Long key;

    /**
     * 配置账号
     */
    private String userId;


    private String name;

    private String scope;

    private String type;

    private Long updateTime;

    public UserProfile() {
    }

    public UserProfile(Long key) {
        this.key = key;
    }

    /**
     * Arguments arrive with type before scope, which is the reverse of the field order, so callers
     * must keep that order.
     */
    public UserProfile(Long key, String userId, String name, String type,
            String scope, Long updateTime) {
        this.key = key;
        this.userId = userId;
        this.name = name;
        this.type = type;
        this.scope = scope;
        this.updateTime = updateTime;
    }

    public String getScope() {
        return this.scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getKey() {
        return this.key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserProfile)) {
            return false;
        }
        UserProfile that = (UserProfile) o;
        // Two rows for different users, or with different keys, are equal when name, type and
        // scope match, so a hash set holds only one of them.
        return StringUtils.isEqual(this.name, that.name)
                && StringUtils.isEqual(this.type, that.type)
                && StringUtils.isEqual(this.scope, that.scope);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, this.type, this.scope);
    }
}
