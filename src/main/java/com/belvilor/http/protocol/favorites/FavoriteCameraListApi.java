/*
 * Request for listing the cameras in a favorites folder. It carries a camera id and a folder id,
 * and getApi returns the fixed list path.
 */
package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

public class FavoriteCameraListApi implements AcProtocol, ApiEndpoint {

    private String cameraId; // 设备ID
    private String favoriteId; // 分组ID

    public String getCameraId() {
        return cameraId;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    @Override
    public String getApi() {

        // Constant path that does not depend on cameraId or favoriteId.
        return "/uas/v1/api/favorite-camera/list";
    }
}
