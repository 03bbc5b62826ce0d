/*
 * One user role read from JSON (id, name and a numeric type) by parseFrom after the JsonUtils base
 * parse. UserInfo builds its roles list from these objects.
 */
package com.belvilor.towerlibrary.protocol.user;

import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * 用户角色信息
 *
 */

public class RoleInfo extends JsonUtils {

    /**
     * 角色Id
     */
    private String roleId;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 角色类型
     */
    private int roleType;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleType() {
        return roleType;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        if (object == null) {
            return;
        }

        setRoleId(object.optString("roleId"));
        setRoleName(object.optString("roleName"));
        // roleType falls back to 0 when missing or not numeric, and roleId and roleName fall back
        // to "". For example, {"roleId":"r1"} gives name "" and type 0.
        setRoleType(object.optInt("roleType"));
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }
}
