/*
 * Response carrying the favorites list, read from the "favoriteList" array after the superclass
 * parses the common response fields.
 */
package com.belvilor.towerlibrary.protocol.management;

import java.util.ArrayList;
import java.util.List;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * 收藏夹列表
 */

public class FavoriteList extends ApiResponse {

    private List<Favorite> favorites;

    public void setFavorites(List<Favorite> favorites) {
        this.favorites = favorites;
    }

    public List<Favorite> getFavorites() {
        // Never returns null; an empty list is created and kept, so items a caller adds to it
        // stay.
        if (favorites == null) {
            favorites = new ArrayList<>(0);
        }
        return favorites;
    }

    @Override
    public void parseFrom(JSONObject jso) {
        super.parseFrom(jso);
        favorites = JsonUtils.parseJsonList(Favorite.class, jso.optJSONArray("favoriteList"));
    }
}
