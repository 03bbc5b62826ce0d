/*
 * Deletes one favourites folder by favoriteId, the id a folder carries in the folder list or gets
 * back in CatalogAddResponse; getApi returns API_FAVORITES_DELETE.
 */
package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.AcProtocol;
import network.http.request.config.ApiEndpoint;

/**
 * Request to delete a favourites folder.
 */
public class CatalogDeleteRequestApi implements AcProtocol, ApiEndpoint {

    private String favoriteId;

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    @Override
    public String getApi() {
        return API_FAVORITES_DELETE;
    }
}
