package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of adding a favourites folder: the new folder's id.
 */
public class CatalogAddResponse extends BaseBean {

    private String favoriteId;

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }
}
