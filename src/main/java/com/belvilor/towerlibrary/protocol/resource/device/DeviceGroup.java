/*
 * Holds one device group as a pair of strings, its id and name, read from a JSON object. Device
 * hands this class to JsonUtils.parseJsonList to build its group list.
 */
package com.belvilor.towerlibrary.protocol.resource.device;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONObject;

public class DeviceGroup extends JsonUtils {
    /**
     * 分组标识
     */
    private String groupId;
    /**
     * 分组名
     */
    private String groupName;

    /**
     * 设置分组标识
     *
     * @param groupId 分组标识
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 设置组名
     *
     * @param groupName 组名
     */
    public void setGroupName(String groupName) {

        this.groupName = groupName;
    }

    /**
     * 获取组标识
     *
     * @return 组标识
     */
    public String getGroupId() {

        return this.groupId;
    }

    /**
     * 获取组名
     *
     * @return 组名
     */
    public String getGroupName() {
        return this.groupName;
    }

    /**
     * Runs the base parse and returns on null. Otherwise it reads both keys with optString, so an
     * absent key gives an empty string.
     */
    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);
        if (null == jsonObj) {
            return;
        }

        setGroupId(jsonObj.optString("groupId"));
        setGroupName(jsonObj.optString("groupName"));

    }
}
