/*
 * Request for changing a camera's membership in a favorites folder. It carries the camera id, the
 * folder id and an operation type as a string, and getApi returns the fixed collect path.
 */
package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

/**
 * 调整收藏接口请求
 *
 */

public class CollectRequestApi implements ApiEndpoint, AcProtocol {

    private String cameraId; // 收藏点ID
    private String favoriteId; // 收藏夹ID
    /**
     * A free-form string; this class does not restrict or check its values.
     */
    private String operType; // 操作类型

    public String getCameraId() {
        return cameraId;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public String getOperType() {
        return operType;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    @Override
    public String getApi() {
        // Constant path that is the same for every operation type.
        return "/uas/v1/api/favorite/collect";
    }
}
