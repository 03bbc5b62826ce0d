/*
 * Holds one grid entry: an id, a title, an icon resource and a badge count that HomeGridAdapter
 * reads when binding a cell.
 */
package com.belvilor.smartpark.workbench;

/**
 * 首页小模块中的单个功能项
 */
public class HomeItem {

    private int itemId;
    /** 模块名称 */
    private String title;

    /** 图标 */
    private int imageRes;

    /** 角标 */
    private int badgeCount;

    /**
     * Leaves every field at its default, so the badge count is 0 and HomeGridAdapter hides the
     * badge until setBadgeCount is called.
     */
    public HomeItem() {

    }

    public HomeItem(int itemId, String title, int imageRes) {
        this.itemId = itemId;
        this.title = title;
        this.imageRes = imageRes;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Resets id, title and icon together but leaves the badge count as it was.
     */
    public void update(int itemId, String title, int imageRes) {
        this.itemId = itemId;
        this.title = title;
        this.imageRes = imageRes;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public String getTitle() {
        return title;
    }

    public int getImageRes() {
        return imageRes;
    }
}
