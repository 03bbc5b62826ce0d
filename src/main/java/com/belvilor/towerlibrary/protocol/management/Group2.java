/*
 * Models one group node with id, name, type and parent id, plus an in-memory list of Camera2
 * children. Only the four scalar fields pass through parseFrom and toJson. Children come from
 * addChild or setChildren after parsing and are never serialized, so a group read from JSON starts
 * with none. A group with an empty parent id counts as the root.
 */
package com.belvilor.towerlibrary.protocol.management;

import java.util.ArrayList;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;
import net.valnelor.content.Identifiable;
import app.device.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组描述信息
 */

public class Group2 extends JsonUtils implements Identifiable {

    // 根目录ID固定为 group_root_id
    public static final String GROUP_ROOT_ID = "group_root_id";

    private String id;
    private String name;
    private String type;
    private String parentId;
    // 使用接口拉回来的分组是没有子节点数据
    private ArrayList<Camera2> children;

    /**
     * Null cameras are dropped, and the list is created on the first real child.
     */
    public void addChild(Camera2 camera) {
        if (camera != null) {
            if (children == null) {
                children = new ArrayList<>();
            }
            children.add(camera);
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChildren(ArrayList<Camera2> children) {
        this.children = children;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Camera2> getChildren() {
        // The new list is stored, so adding to the returned list changes this group.
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean isRoot() {
        // Because parseFrom uses optString, a JSON group without "parentId" gets an empty parent
        // id and is treated as root.
        return StringUtils.isEmpty(getParentId());
    }

    @Override
    public void parseFrom(JSONObject jso) {
        super.parseFrom(jso);

        // No try block is needed here because optString does not throw; missing keys give empty
        // strings.
        setId(jso.optString("groupId"));
        setName(jso.optString("groupName"));
        setType(jso.optString("groupType"));
        setParentId(jso.optString("parentId"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject jso = super.toJson();

        try {
            jso.putOpt("groupId", getId());
            jso.putOpt("groupName", getName());
            jso.putOpt("groupType", getType());
            jso.putOpt("parentId", getParentId());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return jso;
    }
}
