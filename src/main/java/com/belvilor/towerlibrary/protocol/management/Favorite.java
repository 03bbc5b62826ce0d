/*
 * Describes one favorites folder by id, name, owner user name and parent id, and converts it to
 * and from JSON. Two favorites are the same when their ids match. Parsing accepts the bare object
 * or one wrapped under a "favorite" key.
 */
package com.belvilor.towerlibrary.protocol.management;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;
import net.valnelor.content.Identifiable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏夹描述
 */

public class Favorite extends JsonUtils implements Identifiable {

    private String id;
    private String name;
    private String userName;
    private String parentId;

    /**
     * 判断是否是相同的收藏夹
     * 
     * @param favorite 收藏夹描述
     * @return true,id相同
     */
    public boolean isSameFavorite(Favorite favorite) {
        // Only ids are compared; name, parent and owner are ignored, and a null argument gives
        // false.
        return favorite != null && StringUtils.isEqual(getId(), favorite.getId());
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public void parseFrom(JSONObject jso) {
        super.parseFrom(jso);
        try {
            // Unwraps a nested "favorite" object when present, so the wrapped and flat forms fill
            // the same fields; if "favorite" is not an object, getJSONObject throws and no field
            // is set.
            JSONObject bean = jso.has("favorite") ? jso.getJSONObject("favorite") : jso;
            // optString gives an empty string, not null, for a missing key.
            setId(bean.optString("favoriteId"));
            setName(bean.optString("favoriteName"));
            setUserName(bean.optString("userName"));
            setParentId(bean.optString("parentId"));
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jso = super.toJson();
        try {
            // Uses the keys parseFrom reads in the flat form, so the output parses back to the
            // same values, except that null fields come back as empty strings.
            jso.putOpt("favoriteId", getId());
            jso.putOpt("favoriteName", getName());
            jso.putOpt("parentId", getParentId());
            jso.putOpt("userName", getUserName());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return jso;
    }
}
