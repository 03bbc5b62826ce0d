/*
 * Hosts a camera tree list and a favourites list in one frame, and switches between them with two
 * mode buttons that keep the lists exclusive. A selection from either list reaches the
 * CameraDevChangeListener as a PayloadBean. The detail action from either list opens a camera
 * detail dialog, which can in turn open a rename prompt or a favourites dialog. Back navigation
 * goes to the shown list, while expand requests and search taps go to listeners set by the host.
 * After release or destroy the device-list reference is null, so the device-list calls guarded
 * here do nothing.
 */
package com.belvilor.smartpark.ui.module.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.http.protocol.favorites.FavoriteCameraInfoResponse;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.view.recyclerView.DeviceListView;
import com.belvilor.view.recyclerView.FavoritesListView;
import app.camera.CameraDetailDialog;
import app.camera.FavoritesDialog;
import app.lib.ui.widget.ConfirmDialog;

/**
 * 设备列表与收藏列表控件
 *
 */
public class DeviceView extends FrameLayout implements View.OnClickListener {

    public static final String MODE_DEVICES = "mode_devices";
    public static final String MODE_COLLECT = "mode_collect";
    public static final String DEVICE_LIST_SHOW_GROUP = "device_list_show_group";
    private ImageView modeGroupButton;
    private ImageView collectionButton;
    private int mode;
    /**
     * Changes only in toggleExpand, and only after the ExpandListener approves the request.
     */
    private boolean expanded = false;
    private LayoutInflater inflater;
    private DeviceListView deviceList;
    private FavoritesListView favoritesList;
    private InitializationListener initializationListener;
    private CameraDevChangeListener cameraDevChangeListener;
    private ExpandListener expandListener;
    private SearchListener searchListener;
    private ConfirmDialog.Builder confirmDialog;
    FavoritesDialog.Builder favoritesBuilder;
    /**
     * Holds the latest detail dialog. Its listener reads this field rather than a local, so
     * callbacks act on whichever dialog was opened last.
     */
    private CameraDetailDialog.Builder detailBuilder;

    public DeviceView(Context context) {
        this(context, null);
    }

    /**
     * Switches mode through the visibility of the two lists plus the selected state of the two
     * buttons. In favourites mode it also calls removeFavoriteCamera with empty ids before hiding
     * the device list.
     */
    private void setViewForType(String mode) {
        if (MODE_DEVICES.equals(mode)) {
            setViewVisible(deviceList, true);
            setViewVisible(favoritesList, false);
            collectionButton.setSelected(false);
            modeGroupButton.setSelected(true);
        } else {
            setViewVisible(favoritesList, true);
            removeFavoriteCamera("", "");
            setViewVisible(deviceList, false);
            collectionButton.setSelected(true);
            modeGroupButton.setSelected(false);
        }
    }

    /**
     * Asks the device list to load its children with an empty key only when automatic
     * initialisation is off. With it on, this method does nothing.
     */
    public void getListDate() {
        if (deviceList != null && (!deviceList.isInitializationAuto())) {
            deviceList.loadChildren("");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: expand and search go to the host's listeners, and the two mode
        // buttons switch the visible list.
        switch (v.getId()) {
            case R.id.btn_expand:
                toggleExpand(v);
                break;
            case R.id.btn_search:
                onSearchClicked();
                break;
            case R.id.btn_mode_group:
                setViewForType(MODE_DEVICES);
                break;
            case R.id.btn_collection:
                setViewForType(MODE_COLLECT);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setInitializationListener(InitializationListener initializationListener) {
        this.initializationListener = initializationListener;
    }

    public void setOnCameraDevChangeListener(CameraDevChangeListener listener) {
        cameraDevChangeListener = listener;
    }

    public void setOnExpandRequest(ExpandListener listener) {
        expandListener = listener;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public DeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void onSearchClicked() {
        if (searchListener != null) {
            searchListener.onSearch();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Releases both lists, but only the device-list reference is cleared, so later device-list
     * calls here fall through their null checks.
     */
    public void release() {
        if (deviceList != null) {
            deviceList.release();
            deviceList = null;
        }

        if (favoritesList != null) {
            favoritesList.release();
        }
    }

    /**
     * Wires the mode buttons and both list callbacks before setViewForType runs, because that call
     * touches both buttons and both lists. As a result the view always starts in device mode.
     */
    public DeviceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_device_list, this);
        modeGroupButton = (ImageView)findViewById(R.id.btn_mode_group);
        collectionButton = (ImageView)findViewById(R.id.btn_collection);
        modeGroupButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);

        deviceList = (DeviceListView)findViewById(R.id.list_device);
        favoritesList = (FavoritesListView)findViewById(R.id.view_collect_list);

        favoritesList.setOnFavoriteCallback(new FavoritesCallback());
        deviceList.setDeviceListViewCallBack(new DeviceListCallback());

        // 展开收缩按钮
        findViewById(R.id.btn_expand).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        setViewForType(MODE_DEVICES);
    }

    private void showFavoritesDialog(final String camera,
                                     final CameraDetailDialog.Builder parent) {

        // Casts the context to Activity, which throws ClassCastException if this view was created
        // with a non-Activity context. The builder is kept in a field so the inner listeners below
        // can reach it.
        favoritesBuilder =
                new FavoritesDialog.Builder((Activity)getContext(), camera,
                        AppConfig.getSharedInstance().recordUsageAgreement());
        favoritesBuilder.setListener(new FavoritesDialog.Builder.ResultListener() {

            @Override
            public void onRefresh() {
                // A refresh request from the favourites dialog opens the add-group prompt. The
                // prompt's confirmed text is handed back to this builder through setKeyword.
                showAddGroupDialog(favoritesBuilder);
            }

            @Override
            public void onCollectResult(boolean ret, String errorCode, String errorMsg) {
                // On a successful collect, the parent detail dialog (when there is one) is marked
                // favourite and closed, and then removeFavoriteCamera runs with empty ids. A
                // failure leaves everything open.
                if (!ret) {
                    return;
                }
                if (parent != null) {
                    parent.setFavorite(true);
                    parent.dismiss();
                }
                removeFavoriteCamera("", "");
            }
        });
        // 返回键监听
        favoritesBuilder.setKeyListener(new BaseDialog.DialogKeyListener() {

            @Override
            public boolean onKey(BaseDialog dialog, KeyEvent event) {

                // Returns true for every back event, both down and up, so the dialog never applies
                // its own back handling. On key down it resets the list if the builder is in edit
                // mode, and otherwise closes the dialog. Other keys return false and pass through.
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    return false;
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (favoritesBuilder.isInEditMode()) {
                        favoritesBuilder.resetList();
                    } else {
                        dialog.dismiss();
                    }
                }

                return true;
            }
        });
        favoritesBuilder.setDismissListener(new BaseDialog.DismissListener() {

            @Override
            public void onDismiss(BaseDialog dialog) {}
        });

        favoritesBuilder.show();
    }

    /**
     * Asks the ExpandListener first and changes the flag and icon only when it returns true. For
     * example, with expanded false a click requests true, and a false reply leaves both the flag
     * and the icon unchanged. Without a listener, or if the view is not an ImageView, nothing
     * happens.
     */
    private void toggleExpand(View view) {
        if (expandListener == null || !(view instanceof ImageView)) {
            return;
        }

        final boolean oldExpanded = expanded;
        final boolean newExpanded = !oldExpanded;
        final ImageView expand = (ImageView)view;

        if (expandListener.onExpandRequest(newExpanded)) {
            expanded = newExpanded;
            expand.setImageResource(
                    expanded ? R.mipmap.btn_item_expand_nor : R.mipmap.btn_item_dispand_nor);
        }
    }

    /**
     * Navigates back in whichever list is shown. Because the modes keep the lists exclusive,
     * normally only one of the two calls acts.
     */
    public void goBack() {
        if (deviceList != null && deviceList.isShown()) {
            deviceList.goBack();
        }

        if (favoritesList != null && favoritesList.isShown()) {
            favoritesList.navigateUp();
        }
    }

    public void removeFavoriteCamera(String cameraId, String groupId) {
        if (favoritesList != null) {
            favoritesList.removeFavoriteCamera(cameraId, groupId);
        }
    }

    private void setViewVisible(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Forces device mode first so the node is selected in the visible list. This method takes (id,
     * name, type) but passes (id, type, name) on to the device list.
     */
    public void selectNode(final String id, final String name, final String type) {
        setViewForType(MODE_DEVICES);
        if (deviceList != null) {
            deviceList.selectNode(id, type, name);
        }
    }

    /**
     * Reorders its (id, type, name) arguments into selectNode's (id, name, type) order, as
     * locateNode does too.
     */
    public void selectDevice(String id, String type, String name) {
        selectNode(id, name, type);
    }

    public void locateNode(String id, String type, String name) {
        selectNode(id, name, type);
    }

    /** Undoes an expanded tree as a click on the expand button would. */
    public void collapse() {
        // Goes through toggleExpand, so the ExpandListener can still refuse the collapse, and
        // expanded then stays true.
        if (expanded) {
            toggleExpand(findViewById(R.id.btn_expand));
        }
    }

    public void destroy() {
        release();
    }

    /**
     * The tree and favourites lists here pick one camera at a time and list no phone camera, so
     * these settings change nothing.
     */
    public void setSelectable(boolean selectable) {
    }

    public void setMultiSelect(boolean multiSelect) {
    }

    public void setLocalCameraEnabled(boolean enabled) {
    }

    /**
     * Forwards to the device list; the same setting decides whether getListDate loads anything.
     */
    public void setInitializationAuto(boolean auto) {
        if (deviceList != null) {
            deviceList.setInitializationAuto(auto);
        }
    }

    /**
     * Closes any detail dialog still showing before replacing detailBuilder, so only one is
     * tracked. The new dialog gets permission and uses the app password as its encryption key.
     */
    private void showCameraDetail(final String cameraId, final int deviceType) {
        if (detailBuilder != null && detailBuilder.isShowing()) {
            detailBuilder.dismiss();
        }

        detailBuilder = new CameraDetailDialog.Builder((Activity)getContext(), cameraId);
        detailBuilder.setEncryptKey(AppConfig.getSharedInstance().getPassword());
        // 不允许编辑
        detailBuilder.setEditable(false);
        detailBuilder.setPermitted(true);
        detailBuilder.setListener(new CameraDetailDialog.Builder.Listener() {

            @Override
            public void onStatusSynced(String cameraId, Integer status) {

            }

            @Override
            public void onSyncResult(boolean ret, String errorCode, String errorMsg) {
                // A successful sync closes the detail dialog and then calls removeFavoriteCamera
                // with empty ids; a failure keeps the dialog open.
                if (!ret) {
                    return;
                }
                detailBuilder.dismiss();
                removeFavoriteCamera("", "");
            }

            @Override
            public void onEditResult(boolean ret, String id, String name,
                                     String errorCode, String errorMsg) {
                // After a successful rename, the name is patched into whichever list is shown,
                // using the deviceType captured when the dialog opened. In favourites mode the
                // device list also reloads children with key "0". In device mode
                // removeFavoriteCamera is called with empty ids.
                if (!ret) {
                    return;
                }
                if (favoritesList != null && favoritesList.isShown()) {
                    favoritesList.updateFavoriteName(id, name, deviceType);
                    if (deviceList != null) {
                        deviceList.loadChildren("0");
                    }
                }
                if (deviceList != null && deviceList.isShown()) {
                    deviceList.updateDeviceName(id, name, deviceType);
                    removeFavoriteCamera("", "");
                }
            }

            @Override
            public void onEdit(String cameraId, String name) {
                // Both follow-up dialogs get detailBuilder as their parent. A rename is therefore
                // applied through its updateDevice, and a collect result can mark it favourite and
                // close it.
                showEditNameDialog(cameraId, detailBuilder);
            }

            @Override
            public void onCollect(String cameraId) {
                showFavoritesDialog(cameraId, detailBuilder);
            }

            @Override
            public void onLocationSetting(String deviceId, int deviceType,
                                          String deviceName, Integer status, Double longitude, Double latitude) {

            }
        });

        detailBuilder.show();
    }

    /**
     * 展示设备名称对话框
     *
     * @param cameraId 设备编号
     * @param parent 父对话框
     */
    private void showEditNameDialog(final String cameraId, final CameraDetailDialog.Builder parent) {
        // An empty entry shows a toast and keeps the prompt open. A non-empty entry is sent to the
        // parent's updateDevice, and the prompt closes only when a parent exists.
        showConfirmDialog(getContext().getResources().getString(R.string.please_enter_camera_name),
                new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog, String text) {
                        if (TextUtils.isEmpty(text)) {
                            ToastUtils.showToastRes(
                                    getContext(), R.string.please_enter_valid_lens_name);
                            return;
                        }
                        if (parent != null) {
                            parent.updateDevice(cameraId, text);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void showAddGroupDialog(final FavoritesDialog.Builder builder) {
        // Follows the same flow as the rename prompt, except that the confirmed text goes to the
        // favourites builder's setKeyword.
        showConfirmDialog(
                getContext().getResources().getString(R.string.module_collect_group_add_hint),
                new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog, String text) {
                        if (TextUtils.isEmpty(text)) {
                            ToastUtils.showToastRes(getContext(), R.string.please_input_content);
                            return;
                        }
                        if (builder != null) {
                            builder.setKeyword(text);
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog(String title, ConfirmDialog.ConfirmListener listener) {
        // Uses the title as both title and message and turns off cancelling, so only the two
        // buttons close the dialog. The chain is cast back to ConfirmDialog.Builder before
        // setListener, and each call replaces the stored builder.
        confirmDialog = ((ConfirmDialog.Builder) new ConfirmDialog.Builder(getContext()).setTitle(title).setMessage(title)
                .setPositiveButton(
                        getContext().getResources().getString(R.string.common_confirm))
                .setNegativeButton(
                        getContext().getResources().getString(R.string.common_cancel))
                .setCancelable(false)).setListener(listener);
        confirmDialog.show();
    }

    /**
     * Answers for the shown list only, checking the device list first; with neither list shown it
     * returns false.
     */
    public boolean canGoBack() {
        if (deviceList != null && deviceList.isShown()) {
            return deviceList.canGoBack();
        }

        if (favoritesList != null && favoritesList.isShown()) {
            return favoritesList.canNavigateUp();
        }

        return false;
    }

    public interface SearchListener {

        void onSearch();
    }

    public interface ExpandListener {

        /**
         * 请求展开；同步视图状态之前，首先回调询问是否可以进行展开
         *
         * @param expand 是否展开
         * @return true允许展开，false不允许展开
         */
        boolean onExpandRequest(boolean expand);
    }

    public interface InitializationListener {

        /**
         * 初始化
         */
        void onInitialize();
    }

    public interface CameraDevChangeListener {

        /**
         * camera改变回调
         *
         * @param camera camera
         */
        void onCameraDevChanged(PayloadBean camera);
    }

    private class FavoritesCallback implements FavoritesListView.FavoriteCallback {

        @Override
        public void onFavoriteSelected(@NonNull final String cameraId,
                                       final FavoriteCameraInfoResponse favoriteCamera) {
            // Builds a PayloadBean only when a listener is set, copying the status, id and name,
            // so favourites selections reach the host in the same type as tree selections. A null
            // PTZ type becomes device type 0.
            if (cameraDevChangeListener != null) {
                PayloadBean camera = new PayloadBean();
                camera.setStatus(favoriteCamera.getStatus());
                camera.setDeviceType(favoriteCamera.getPtzType() == null ? 0 : favoriteCamera.getPtzType());
                camera.setDeviceId(favoriteCamera.getCameraId());
                camera.setDeviceName(favoriteCamera.getCameraName());
                cameraDevChangeListener.onCameraDevChanged(camera);
            }
        }

        @Override
        public void onCameraItemClicked(@NonNull String cameraId, int deviceType) {
            showCameraDetail(cameraId, deviceType);
        }

        @Override
        public void onAddClicked() {
        }

        @Override
        public void onResult(boolean ret, String cameraId, String groupId) {
        }

        @Override
        public void onConfirmClicked() {
        }
    }

    private class DeviceListCallback implements DeviceListView.DeviceListViewCallBack {

        @Override
        public void onAttached() {
            // Passes the device list's attach event on to the host as its initialisation signal.
            if (initializationListener != null) {
                initializationListener.onInitialize();
            }
        }

        @Override
        public void onDeviceSelected(final PayloadBean camera) {
            if (cameraDevChangeListener != null) {
                cameraDevChangeListener.onCameraDevChanged(camera);
            }
        }

        @Override
        public void onDetailClick(final PayloadBean camera, int deviceType) {
            // Opens the detail dialog by the payload's device id, so the payload must be non-null.
            showCameraDetail(camera.getDeviceId(), deviceType);
        }

        @Override
        public void onTreeResult(boolean isSucceed, String path, String key) {

        }

        @Override
        public void onListResult(boolean isSucceed, String key, String path) {

        }
    }
}
