/*
 * A camera record extended with the favorites folder it belongs to. It can be parsed from JSON,
 * which reads the folder id and name plus every Camera2 field, or copied from an existing Camera2.
 */
package com.belvilor.towerlibrary.protocol.management;

import org.json.JSONObject;

/**
 * 收藏夹摄像机信息
 */
public class FavoriteCamera extends Camera2
{
    /**
     * 收藏夹ID
     */
    private String 	favoriteId;

    /**
     * 收藏夹名称
     */
    private String	favoriteName;



    public FavoriteCamera()
    {
    }

    public void setFavoriteId(String favoriteId)
    {
        this.favoriteId = favoriteId;
    }

    public void setFavoriteName(String favoriteName)
    {
        this.favoriteName = favoriteName;
    }

    public String getFavoriteId()
    {
        return favoriteId;
    }

    public String getFavoriteName()
    {
        return favoriteName;
    }
    
    @Override
    public void parseFrom(JSONObject json)
    {
        // The favorite fields are read before delegating to Camera2.parseFrom; missing keys give
        // empty strings.
        if (json!=null)
        {
            this.setFavoriteId(json.optString("favoriteId"));
            this.setFavoriteName(json.optString("favoriteName"));
        }

        super.parseFrom(json);
    }

    /**
     * Copies only id, name, group name, group id, status, PTZ type and collect status;
     * coordinates, azimuth and the shared flag stay at 0, and the favorite fields stay null.
     */
    public FavoriteCamera(Camera2 camera)
    {
        setCameraId(camera.getId());
        setCameraName(camera.getName());
        setGroupName(camera.getGroupName());
        setGroupId(camera.getGroupId());
        setStatus(camera.getStatus());
        setPtzType(camera.getPtzType());
        setCollectStatus(camera.getCollectStatus());
    }
}
