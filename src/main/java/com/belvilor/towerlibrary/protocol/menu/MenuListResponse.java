/*
 * Turns a response's menu list into a tree of MenuItem objects and back into JSON. parseFrom reads
 * the "menuList" array into the top-level list. Each MenuItem reads its own fields, then reads its
 * "children" array through the same parseJsonList call, so nesting goes as deep as the JSON does.
 * toJson walks the tree the other way with getJSONArrayFrom. Both directions call the base class
 * first, so its keys sit beside the menu keys.
 */
package com.belvilor.towerlibrary.protocol.menu;

import java.util.ArrayList;
import java.util.List;

import net.valnelor.service.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * 菜单响应
 *
 */

public class MenuListResponse extends ApiResponse {

    /**
     * 菜单列表
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        if (object == null) {
            return;
        }

        // Replaces the whole list rather than adding to it. optJSONArray gives null when
        // "menuList" is missing or is not an array, and that null is passed on to parseJsonList.
        menuItems = JsonUtils.parseJsonList(MenuItem.class, object.optJSONArray("menuList"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();

        try {
            object.putOpt("menuList", JsonUtils.getJSONArrayFrom(getMenuItems()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * 菜单项
     */
    public static class MenuItem extends JsonUtils {

        /**
         * 菜单id
         */
        private int menuId;

        /**
         * 菜单名称
         */
        private String menuName;

        /**
         * 菜单路径
         */
        private String path;

        /**
         * 图标
         */
        private String icon;

        /**
         * 菜单访问类型
         */
        private int type;

        /**
         * 子菜单列表
         */
        private List<MenuItem> children = new ArrayList<MenuItem>();


        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMenuId(int menuId) {
            this.menuId = menuId;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getType() {
            return type;
        }

        public List<MenuItem> getChildren() {
            return children;
        }

        public String getIcon() {
            return icon;
        }

        public int getMenuId() {
            return menuId;
        }

        public String getMenuName() {
            return menuName;
        }

        public String getPath() {
            return path;
        }

        @Override
        public void parseFrom(JSONObject object) {
            // Base parse runs first. A null object then leaves every menu field as it was.
            super.parseFrom(object);

            if (object == null) {
                return;
            }

            // Missing numeric keys give 0 and missing string keys give "". For example,
            // {"menuId":5} gives menuId 5, type 0 and path "".
            setMenuId(object.optInt("menuId"));
            setMenuName(object.optString("menuName"));
            setPath(object.optString("path"));
            setIcon(object.optString("icon"));
            setType(object.optInt("type"));
            // Each child is parsed as a MenuItem, so a child holding its own "children" array
            // becomes a nested list in turn.
            children = JsonUtils.parseJsonList(MenuItem.class, object.optJSONArray("children"));
        }

        @Override
        public JSONObject toJson() {
            JSONObject object = super.toJson();

            try {
                // Writes the same keys that parseFrom reads. Null strings are skipped by putOpt,
                // and children go through getJSONArrayFrom, the helper the outer list also uses.
                object.putOpt("menuId", getMenuId());
                object.putOpt("menuName", getMenuName());
                object.putOpt("path", getPath());
                object.putOpt("icon", getIcon());
                object.putOpt("children", JsonUtils.getJSONArrayFrom(getChildren()));
                object.putOpt("type", getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return object;
        }

        public void setChildren(List<MenuItem> children) {
            this.children = children;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
