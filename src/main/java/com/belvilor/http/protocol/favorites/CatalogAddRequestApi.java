/*
 * Request for adding a favorites folder. It carries the parent folder id and the new folder name,
 * and getApi returns the fixed add path.
 */
package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

/**
 * 收藏夹增加接口
 *
 */

public class CatalogAddRequestApi implements ApiEndpoint, AcProtocol {

    private String parentId; // 父目录ID
    private String favoriteName; // 目录名称

    public String getFavoriteName() {
        return favoriteName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getApi() {
        // Constant path; the parent id and name fields do not change it.
        return "/uas/v1/api/favorite/add";
    }
}
