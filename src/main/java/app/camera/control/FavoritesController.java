/*
 * Drives favorites operations against the BelvilorApi singleton: adding a camera under a favorite
 * id, deleting and creating catalogs, and loading favorite groups or the cameras of a favorite.
 * Each operation builds its request object, sends it with the stored lifecycle owner, and routes
 * the reply to one FavoritesCallback method. A resultCode of "0" counts as success, and a
 * transport error counts as failure with code "-1". Four requests are kept in fields so that
 * release can cancel them. Group-list, camera-list and catalog-add requests also cancel their own
 * predecessor. Delete requests are not stored.
 */
package app.camera.control;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.favorites.CatalogAddRequestApi;
import com.belvilor.http.protocol.favorites.CatalogAddResponse;
import com.belvilor.http.protocol.favorites.CatalogDeleteRequestApi;
import com.belvilor.http.protocol.favorites.CollectRequestApi;
import com.belvilor.http.protocol.favorites.FavoriteCameraListApi;
import com.belvilor.http.protocol.favorites.FavoriteGroupListResponse;
import com.belvilor.http.protocol.favorites.FavoriteInfoResponse;
import com.belvilor.http.protocol.favorites.FavoritesGroupRequestApi;

import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;

public class FavoritesController {

    private Context context;
    private FavoritesCallback callback;

    /**
     * onGroupList serves both loadFavoriteGroups and loadFavoriteCameras, so a listener cannot
     * tell from the method alone which load produced a reply. onCatalogInfo is used only for a
     * successful top-level catalog add.
     */
    public interface FavoritesCallback {
        void onCollectResult(boolean success, String resultCode, String desc);

        void onGroupList(boolean success, FavoriteGroupListResponse response, String resultCode, String desc);

        void onCatalogCreated(boolean success, String name, String id, String parentId, String resultCode, String desc);

        void onCatalogInfo(FavoriteInfoResponse response);

        void onCatalogDeleted(boolean success, String favoriteId, String resultCode, String desc);
    }

    /**
     * These references let release() reach each pending request. Each one gets cancel() and is then
     * nulled, so a second release() leaves them alone.
     */
    public PostRequest collectCall;

    public PostRequest cameraListCall;

    public PostRequest groupListCall;

    public PostRequest catalogAddCall;

    private LifecycleOwner owner;

    public FavoritesController(Context context) {
        this.context = context;
    }

    public void setCallback(FavoritesCallback callback) {
        this.callback = callback;
    }

    /**
     * callback is cleared after the cancellations. A handler that still runs later finds it null
     * and reports nothing.
     */
    public void release() {
        if (catalogAddCall != null) {
            catalogAddCall.cancel();
            catalogAddCall = null;
        }

        if (collectCall != null) {
            collectCall.cancel();
            collectCall = null;
        }

        if (groupListCall != null) {
            groupListCall.cancel();
            groupListCall = null;
        }

        if (cameraListCall != null) {
            cameraListCall.cancel();
            cameraListCall = null;
        }

        this.callback = null;
        this.context = null;
    }

    /**
     * Unlike the other stored requests, an earlier collectCall is not cancelled here. The field
     * simply moves to the newest request, so release reaches only that one.
     */
    public void collectCamera(String cameraId, String favoriteId) {
        CollectRequestApi api = new CollectRequestApi();
        // operType "1" is sent with both cameraId and favoriteId.
        api.setOperType("1");
        api.setCameraId(cameraId);
        api.setFavoriteId(favoriteId);
        collectCall = BelvilorApi.getInstance().collectStatusChange(owner, api, new OnHttpListener<BaseBean>() {
            @Override
            public void onSucceed(BaseBean response) {
                if ("0".equals(response.getResultCode())) {
                    if (callback != null)
                        callback.onCollectResult(true, response.getResultCode(), response.getResultDesc());
                } else {
                    if (callback != null)
                        callback.onCollectResult(false, response.getResultCode(), response.getResultDesc());
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null)
                    callback.onCollectResult(false, "-1", e.getMessage());
            }
        });
    }


    /**
     * The returned request is not stored, so neither a later delete nor release can cancel it. Its
     * handler still checks callback before reporting. favoriteId is echoed from the argument in
     * every outcome, including a transport failure.
     */
    public void deleteCatalog(@NonNull String favoriteId) {
        CatalogDeleteRequestApi api = new CatalogDeleteRequestApi();
        api.setFavoriteId(favoriteId);
        BelvilorApi.getInstance().deleteCatalog(owner, api, new OnHttpListener<BaseBean>() {
            @Override
            public void onSucceed(BaseBean response) {
                if ("0".equals(response.getResultCode())) {
                    if (callback != null)
                        callback.onCatalogDeleted(true, favoriteId, response.getResultCode(), response.getResultDesc());

                } else {
                    if (callback != null)
                        callback.onCatalogDeleted(false, favoriteId, response.getResultCode(), response.getResultDesc());

                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null)
                    callback.onCatalogDeleted(false, favoriteId, "-1", e.getMessage());
            }
        });
    }

    /**
     * The owner is read at request time, so set it before calling any load, add or delete method.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void loadFavoriteGroups() {
        FavoritesGroupRequestApi api = new FavoritesGroupRequestApi();

        // Only a previous group-list request gets cancel() here. The camera-list request uses its
        // own field, so both can be in flight at once.
        if (groupListCall != null) groupListCall.cancel();
        groupListCall = BelvilorApi.getInstance().getFavoritesGroupList(owner, api, new OnHttpListener<FavoriteGroupListResponse>() {
            @Override
            public void onSucceed(FavoriteGroupListResponse response) {
                if ("0".equals(response.getResultCode())) {
                    if (callback != null)
                        callback.onGroupList(true, response, response.getResultCode(), response.getResultDesc());
                } else {
                    if (callback != null)
                        callback.onGroupList(false, response, response.getResultCode(), response.getResultDesc());
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null)
                    callback.onGroupList(false, null, "-1", e.getMessage());
            }
        });

    }

    /**
     * cameraName is sent through setCameraId, and favoriteId through setFavoriteId. Only a
     * previous camera-list request is cancelled, so a group-list request keeps running.
     */
    public void loadFavoriteCameras(String favoriteId, String cameraName) {

        if (cameraListCall != null) cameraListCall.cancel();

        FavoriteCameraListApi api = new FavoriteCameraListApi();
        api.setCameraId(cameraName);
        api.setFavoriteId(favoriteId);
        cameraListCall = BelvilorApi.getInstance().getFavoritesCameraList(owner, api, new OnHttpListener<FavoriteGroupListResponse>() {
            @Override
            public void onSucceed(FavoriteGroupListResponse response) {
                if ("0".equals(response.getResultCode())) {
                    // Replies take the same shape as in loadFavoriteGroups: the response on
                    // success or rejection, and null on a transport failure.
                    if (callback != null)
                        callback.onGroupList(true, response, response.getResultCode(), response.getResultDesc());
                } else {
                    if (callback != null)
                        callback.onGroupList(false, response, response.getResultCode(), response.getResultDesc());
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null)
                    callback.onGroupList(false, null, "-1", e.getMessage());
            }
        });

    }

    /**
     * topLevel decides both the parent that is sent and the callback that is used. Example:
     * topLevel true, deviceId "D1", parentId "P9" sends parent "D1". If the reply carries
     * favoriteId "F5", onCatalogInfo gets a record whose favoriteId is "F5" and parentId is "D1".
     * With topLevel false, "P9" is sent and onCatalogCreated(true, name, "F5", "P9", ...) follows.
     */
    public void addCatalog(@NonNull final String name, final String parentId, final String deviceId, final boolean topLevel) {
        if (catalogAddCall != null) catalogAddCall.cancel();

        CatalogAddRequestApi api = new CatalogAddRequestApi();
        api.setFavoriteName(name);
        api.setParentId(topLevel ? deviceId : parentId);
        catalogAddCall = BelvilorApi.getInstance().addCatalog(owner, api, new OnHttpListener<CatalogAddResponse>() {
            @Override
            public void onSucceed(CatalogAddResponse response) {
                if ("0".equals(response.getResultCode())) {

                    // When callback is null, a successful reply is dropped entirely, including the
                    // record that topLevel would build.
                    if (callback != null) {
                        if (topLevel) {
                            FavoriteInfoResponse catalog = new FavoriteInfoResponse();
                            catalog.setParentId(deviceId);
                            catalog.setFavoriteId(response.getFavoriteId());
                            catalog.setFavoriteName(name);
                            callback.onCatalogInfo(catalog);
                        } else {
                            callback.onCatalogCreated(true, name, response.getFavoriteId(), parentId, response.getResultCode(), response.getResultDesc());
                        }

                    }

                } else {
                    // Rejection and transport failure report parentId as given, even when topLevel
                    // was true and deviceId was the parent actually sent.
                    if (callback != null)
                        callback.onCatalogCreated(false, name, response.getFavoriteId(), parentId, response.getResultCode(), response.getResultDesc());
                }


            }

            @Override
            public void onFail(Exception e) {
                // A transport failure has no reply to read, so the favorite id is reported as an
                // empty string with code "-1".
                if (callback != null)
                    callback.onCatalogCreated(false, name, "", parentId, "-1", e.getMessage());
            }
        });
    }

}
