/*
 * Session profile for the logged-in user: a UserContact that AppInfo can hold as the session,
 * keyed by its id, which adds userName and userAvatar to the JSON its parent reads and writes.
 */
package com.belvilor.smartpark.account;

import app.env.UserSession;
import app.feed.user.UserContact;

import app.device.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户信息
 *
 */
public class UserProfile extends UserContact implements UserSession {

    @Override
    public String getSessionKey() {
        return StringUtils.toKey(getId());
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);

        // optString yields an empty string for an absent key, so a missing userName or userAvatar
        // overwrites the parent's value with an empty string.
        if (json != null) {
            setName(json.optString("userName"));
            setAvatar(json.optString("userAvatar"));
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            // putOpt skips null values, so a null name or avatar leaves its key out.
            json.putOpt("userName", getName());
            json.putOpt("userAvatar", getAvatar());
        } catch (JSONException e) {
            e.printStackTrace(); // Should never happen
        }

        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
