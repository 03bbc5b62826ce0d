/*
 * Shows a favorites list in a dialog so the camera given to the Builder can be filed into a
 * favorites group. The Builder inflates the layout, gives the list view a FavoriteListCallback and
 * sets its root parent id. Each time the dialog is shown, the list acts according to its current
 * view type. A confirmation in the list asks it to collect the stored camera, and the outcome
 * returns through onResult, which shows a toast, closes the dialog on success and relays the
 * result to the ResultListener. The remaining public methods forward navigation, refresh and
 * keyword calls to the list view.
 */
package app.camera;

import android.app.Activity;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.annotation.NonNull;

import app.view.config.R;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.titlebar.ToastHost;
import com.belvilor.basemodule.base.titlebar.ToastUtils;
import com.belvilor.http.protocol.favorites.FavoriteCameraInfoResponse;
import com.belvilor.view.recyclerView.FavoritesListView;

public class FavoritesDialog {

    public static class Builder extends BaseDialog.DialogController<Builder> implements ToastHost {

        private String cameraId;
        private String parentId;

        private FavoritesListView favoritesList;
        private ResultListener listener;

        /**
         * bindListView must run before setupRootParent, which dereferences the list view that
         * bindListView finds.
         */
        public Builder(Activity activity, String cameraId, String parent) {
            super(activity);
            this.cameraId = cameraId;
            this.parentId = parent;
            /* setup view */
            setContentView(R.layout.dialog_favorites_layout);
            bindListView();
            bindHideButton();
            setupRootParent();
        }

        private void setupRootParent() {
            favoritesList.setRootParentId(parentId);
        }

        private void bindHideButton() {
            setOnClickListener(R.id.btn_hide, new BaseDialog.ClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View button) {
                    dismiss();
                }
            });
        }

        private void bindListView() {
            favoritesList = (FavoritesListView) findViewById(R.id.view_favorite_layout);
            favoritesList.setOnFavoriteCallback(new FavoriteListCallback());
            // Runs on every show, not only the first. View type 0 fetches the list; any other type
            // calls removeFavoriteCamera with two empty strings.
            addOnShowListener(new BaseDialog.ShowListener() {
                @Override
                public void onShow(BaseDialog dialog) {
                    if (favoritesList != null) {
                        if (favoritesList.getViewType() == 0) {
                            favoritesList.getFavoritesList();
                        } else {
                            favoritesList.removeFavoriteCamera("", "");
                        }
                    }
                }
            });
        }

        public void refreshList() {
            if (favoritesList != null) {
                favoritesList.refreshRootFavorites();
            }
        }

        /**
         * Reports edit mode as whether the list can navigate up, and returns false before the list
         * view is found.
         */
        public boolean isInEditMode() {
            if (favoritesList == null) {
                return false;
            }
            return favoritesList.canNavigateUp();
        }

        public void resetList() {
            if (favoritesList != null) {
                favoritesList.navigateUp();
            }
        }

        /**
         * Passes the keyword to the list view's collectCamera.
         */
        public void setKeyword(@NonNull String keyword) {
            if (favoritesList != null) {
                favoritesList.collectCamera(keyword);
            }
        }

        public void setListener(ResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void showToastResource(@StringRes int resource) {
            ToastUtils.showToastResource(this, resource);
        }

        @Override
        public void showToast(CharSequence msg) {
            ToastUtils.showToast(this, msg);
        }

        @Override
        public void showToastObject(Object object) {
            ToastUtils.showToastObject(this, object);
        }

        public class FavoriteListCallback implements FavoritesListView.FavoriteCallback {
            @Override
            public void onConfirmClicked() {
                if (favoritesList != null) {
                    // Uses the camera id captured by the constructor.
                    favoritesList.setCollectCamera(cameraId);
                }
            }


            @Override
            public void onAddClicked() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }

            @Override
            public void onResult(boolean success, String errorCode, String description) {
                // Success shows a toast and dismisses the dialog, and failure shows the error. The
                // ResultListener is notified in both cases.
                if (success) {
                    showToastResource(R.string.module_collect_success);
                    dismiss();
                } else {
                    showToast("错误码:" + errorCode + "-错误原因" + description);
                }
                if (listener != null) {
                    listener.onCollectResult(success, errorCode, description);
                }
            }

            /**
             * The item-click and group-selection events are accepted but do nothing in this
             * dialog.
             */
            @Override
            public void onCameraItemClicked(@NonNull String name, int position) {

            }

            @Override
            public void onFavoriteSelected(@NonNull String groupId, FavoriteCameraInfoResponse cameraInfo) {

            }

        }

        public interface ResultListener {
            void onCollectResult(boolean success, String errorCode, String description);
            void onRefresh();
        }

    }
}
