/*
 * Result of the favorites list query. It holds two lists of FavoriteInfoResponse entries, one for
 * folders and one for camera nodes.
 */
package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

/**
 * 查询收藏夹列表返回的数据
 *
 */
public class FavoriteGroupListResponse extends BaseBean {

    private List<FavoriteInfoResponse> favoriteList;
    private List<FavoriteInfoResponse> nodeList;

    /**
     * Exposes the nodeList field under the name cameraList, and setCameraList writes to that same
     * field.
     */
    public List<FavoriteInfoResponse> getCameraList() {
        return nodeList;
    }

    public List<FavoriteInfoResponse> getFavoriteList() {
        return favoriteList;
    }

    public void setCameraList(List<FavoriteInfoResponse> cameraList) {
        this.nodeList = cameraList;
    }

    public void setFavoriteList(List<FavoriteInfoResponse> favoriteList) {
        this.favoriteList = favoriteList;
    }
}
