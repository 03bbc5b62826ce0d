/*
 * Response data for the favorites camera detail query. It holds the camera's PTZ type, the
 * favorites folder and group it belongs to, its id, name and status, and the folder name. It also
 * holds the total and online counts. Every member is a plain accessor with no conversion, so
 * values come back exactly as they were set.
 */
package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 收藏夹摄像机详情查询接口返回的数据
 *
 */

public class FavoriteCameraInfoResponse extends BaseBean {

    /**
     * Boxed Integer, like status, so an absent value is null rather than 0.
     */
    private Integer ptzType; // 摄像机云台类型
    private String favoriteId; // 收藏夹ID
    private String groupId; // 摄像机分组Id
    private String cameraId; // 摄像机Id
    private String cameraName; // 摄像机名称
    private Integer status; // 状态
    /**
     * Counts are kept as Strings, unlike the int counts in PayloadBean, so callers must parse them
     * before doing arithmetic.
     */
    private String totalCount; // 总数
    private String onlineCount; // 在线数量

    private String favoriteName; // 收藏夹名称

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public String getFavoriteName() {
        return favoriteName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOnlineCount() {
        return onlineCount;
    }

    /**
     * May return null. Unboxing it straight into an int throws NullPointerException.
     */
    public Integer getPtzType() {
        return ptzType;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOnlineCount(String onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setPtzType(Integer ptzType) {
        this.ptzType = ptzType;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
