package app.view.config.tree;

import android.text.TextUtils;

import com.belvilor.http.protocol.favorites.FavoriteInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites as the list shows them: folders refer to their parent by parentId ("" at the top);
 * in camera mode (treeMode false) the list is flat, each folder (with its cameras as children) followed by
 * its cameras.
 */
public final class FavoriteTree {

    private FavoriteTree() {
    }

    /** Thrown when there is nothing to show; carries the list to show instead. */
    public static class TreeException extends Exception {
        private final List<FavoriteInfoResponse> result;

        TreeException(String message, List<FavoriteInfoResponse> result) {
            super(message);
            this.result = result;
        }

        public List<FavoriteInfoResponse> getResult() {
            return result;
        }
    }

    private static String parentOf(FavoriteInfoResponse item) {
        return item.getParentId() == null ? "" : item.getParentId();
    }

    /** All folders as loaded; null reads as none. */
    public static List<FavoriteInfoResponse> buildTree(List<FavoriteInfoResponse> favorites) {
        return favorites == null ? new ArrayList<FavoriteInfoResponse>() : new ArrayList<>(favorites);
    }

    /**
     * The folders directly under catalogId ("" for the top); in camera mode, the cameras of the folder
     * whose id is catalogId, or every item for "".
     */
    public static List<FavoriteInfoResponse> buildChildren(String catalogId, List<FavoriteInfoResponse> all,
                                                           boolean treeMode) throws TreeException {
        if (all == null) {
            throw new TreeException("favorites not loaded", new ArrayList<FavoriteInfoResponse>());
        }
        if (!treeMode) {
            if (TextUtils.isEmpty(catalogId)) {
                return new ArrayList<>(all);
            }
            for (FavoriteInfoResponse item : all) {
                if (catalogId.equals(item.getId()) && item.getChildren() != null) {
                    return new ArrayList<>(item.getChildren());
                }
            }
            throw new TreeException("catalog " + catalogId + " not found", new ArrayList<>(all));
        }
        String parent = catalogId == null ? "" : catalogId;
        List<FavoriteInfoResponse> children = new ArrayList<>();
        for (FavoriteInfoResponse item : all) {
            if (parent.equals(parentOf(item))) {
                children.add(item);
            }
        }
        return children;
    }

    /** Adds the new folder under parentId and returns the folders beside it. */
    public static List<FavoriteInfoResponse> buildCatalogs(String catalogId, String catalogName, String parentId,
                                                           List<FavoriteInfoResponse> all, boolean treeMode) {
        if (all == null) {
            return new ArrayList<>();
        }
        FavoriteInfoResponse catalog = new FavoriteInfoResponse();
        catalog.setFavoriteId(catalogId);
        catalog.setFavoriteName(catalogName);
        catalog.setParentId(parentId);
        all.add(catalog);
        try {
            return buildChildren(parentId, all, treeMode);
        } catch (TreeException e) {
            return e.getResult();
        }
    }

    /** Removes the folder and everything under it, and returns the folders that were beside it. */
    public static List<FavoriteInfoResponse> filterCatalogs(String catalogId, List<FavoriteInfoResponse> all,
                                                            boolean treeMode) throws TreeException {
        FavoriteInfoResponse removed = null;
        for (FavoriteInfoResponse item : all == null ? new ArrayList<FavoriteInfoResponse>() : all) {
            if (TextUtils.equals(catalogId, treeMode ? item.getFavoriteId() : item.getId())) {
                removed = item;
                break;
            }
        }
        if (removed == null) {
            throw new TreeException("catalog " + catalogId + " not found", buildChildren("", all, treeMode));
        }
        removeWithChildren(removed, all);
        return buildChildren(parentOf(removed), all, treeMode);
    }

    private static void removeWithChildren(FavoriteInfoResponse folder, List<FavoriteInfoResponse> all) {
        all.remove(folder);
        for (FavoriteInfoResponse item : new ArrayList<>(all)) {
            if (folder.getFavoriteId() != null && folder.getFavoriteId().equals(item.getParentId())) {
                removeWithChildren(item, all);
            }
        }
    }

    /** Sets the online status of the camera wherever the list holds it. */
    public static void updateCameraStatus(String cameraId, Integer status, List<FavoriteInfoResponse> all,
                                          boolean treeMode) {
        if (all == null || cameraId == null) {
            return;
        }
        for (FavoriteInfoResponse item : new ArrayList<>(all)) {
            if (item.getPayload() != null && cameraId.equals(item.getPayload().getCameraId())) {
                item.getPayload().setStatus(status);
            }
        }
    }
}
