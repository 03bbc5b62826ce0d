/*
 * Describes one row of the home page for HomeAdapter: either a grid of HomeItems under a title or,
 * when its type is 1, a set of banners.
 */
package com.belvilor.smartpark.workbench;

import com.belvilor.towerlibrary.protocol.banner.BannerListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块首页每个小模块的组装
 */
public class HomeSection {
    /**
     * 0 : 普通模块
     * 1 : Banner
     */
    private int type = 0;

    private String title;

    /**
     * getItems hands out this list itself, and setItems swaps in the caller's list by reference,
     * so outside changes reach the section.
     */
    private List<HomeItem> items = new ArrayList<>();

    private List<BannerListResponse.Banner> banners = new ArrayList<>();

    public HomeSection() {
        items.clear();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HomeItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void addItem(HomeItem item) {
        items.add(item);
    }

    public void setItems(List<HomeItem> items) {
        this.items = items;
    }

    /**
     * Builds the item through setters, so its badge count stays 0.
     */
    public void addItem(int itemId, String title, int imageRes) {
        HomeItem homeItem = new HomeItem();
        homeItem.setItemId(itemId);
        homeItem.setTitle(title);
        homeItem.setImageRes(imageRes);

        items.add(homeItem);
    }

    public List<BannerListResponse.Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerListResponse.Banner> banners) {
        this.banners = banners;
    }

    /**
     * Setting 1 makes HomeAdapter bind a banner row; any other value gives a grid section.
     */
    public void setType(int type) {
        this.type = type;
    }
}
