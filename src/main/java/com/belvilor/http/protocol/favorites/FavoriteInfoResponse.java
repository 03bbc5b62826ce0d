package com.belvilor.http.protocol.favorites;

import java.util.List;

/**
 * A favourites entry. In the folder list (favorite/get) it is a folder with favoriteId and
 * favoriteName; in the tree (favorite-camera/list) it is a node with id, label and type, 1 for a
 * folder and otherwise a camera whose details are in payload.
 */
public class FavoriteInfoResponse {

    private String favoriteId;
    private String favoriteName;
    private String parentId;
    private String id;
    private String label;
    private Integer type;
    private FavoriteCameraInfoResponse payload;
    private List<FavoriteInfoResponse> children;

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getFavoriteName() {
        return favoriteName;
    }

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getType() {
        return type;
    }

    public FavoriteCameraInfoResponse getPayload() {
        return payload;
    }

    public List<FavoriteInfoResponse> getChildren() {
        return children;
    }
}
