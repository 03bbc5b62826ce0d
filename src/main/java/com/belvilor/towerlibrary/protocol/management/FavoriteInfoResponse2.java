/*
 * Reads the favorite folder id from an API response, either inside a "favoriteInfo" object or at
 * the top level.
 */
package com.belvilor.towerlibrary.protocol.management;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * 收藏夹信息响应
 *
 */
public class FavoriteInfoResponse2 extends ApiResponse
{
    private String favoriteId;

    public void setFavoriteId(String favoriteId)
    {
        this.favoriteId = favoriteId;
    }

    public String getFavoriteId()
    {
        return favoriteId;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);
        if (json!=null && json.has("favoriteInfo"))
        {
            // If "favoriteInfo" is present but not an object, optJSONObject gives null and nothing
            // is read.
            json = json.optJSONObject("favoriteInfo");
        }

        if (json != null)
        {
            // Defaulting to the current value keeps the old favoriteId when the key is missing.
            this.setFavoriteId(json.optString("favoriteId",favoriteId));
        }
    }

}
