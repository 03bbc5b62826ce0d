/*
 * Hosts a camera device tree and a video browse area for live viewing. Cameras picked in the tree,
 * on the search screen or through a rotation plan all end in BrowseView calls; a single device
 * plays only when its status is 1, and otherwise an offline toast is shown. Streams stop when the
 * fragment is hidden or paused and are replayed on resume only while it is shown. Orientation
 * changes switch fullscreen, the host title bar and the tree's visibility, except that the tree
 * stays hidden while PTZ control is held. needsRefresh leaves fullscreen first, then collapses an
 * expanded tree, and only then reloads.
 */
package com.belvilor.smartpark.ui.module.realtime;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.ui.module.device.DeviceView;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.view.activity.RoundPlanActivity;
import com.belvilor.view.activity.SearchActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 实时视频浏览
 */
public class RealtimeBrowseFragment extends BaseFragment2 {

    /** 节点id */
    public static final String CAM_ID_KEY = "cam_id";

    /** 设备树 */
    private DeviceView deviceView;
    /** 浏览视图 */
    private BrowseView browseView;

    /**
     * Handed to browseView as its list parent once the view is ready.
     */
    FrameLayout listContainer;
    /** 搜索设备 */
    private static final int REQUEST_SEARCH_DEVICE = 102;
    /**
     * request code constants to start Activity.
     */
    public static final int REQUEST_ROUND_PLAN = 150;

    /**
     * True from PTZ press until release; while it is true, onConfigurationChanged leaves the
     * tree's visibility alone so a rotation cannot show the tree again under the PTZ controls.
     */
    private boolean isPtzControlling;

    /**
     * Tree selections pass through here so that only status 1 plays; any other value, including 0,
     * just shows the offline toast.
     */
    private void onCameraDevChanged(PayloadBean bean) {
        // 状态 1 为在线
        if (bean.getStatus() != 1) {
            ToastUtils.showToastRes(getActivity(), R.string.error_camera_offline);
        } else {
            browseView.playDevice(bean);
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.home_work_bench_browse2;
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        // Pairs with onResume, which replays the streams only if the fragment is shown again.
        browseView.stopAll();
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        deviceView = view.findViewById(R.id.view_dev_list);
        // Routing through onCameraDevChanged applies the same online check to every tree
        // selection.
        deviceView.setOnCameraDevChangeListener(payloadBean -> onCameraDevChanged(payloadBean));
        deviceView.setSearchListener(() -> {
            Intent activityintent = new Intent();
            activityintent.setClass(getActivity(), SearchActivity.class);
            // The chosen node comes back in onActivityResult under REQUEST_SEARCH_DEVICE.
            startActivityForResult(activityintent, REQUEST_SEARCH_DEVICE);

        });
        browseView = view.findViewById(R.id.browse_video);
        listContainer = view.findViewById(R.id.layout_container);
        browseView.setListViewParent(listContainer);

        deviceView.setOnExpandRequest(expand -> {
            // Expanding the tree hides the browse controls, and collapsing it shows them again.
            browseView.setControlsHidden(expand);
            return true;
        });

        browseView.setOnClickRotationListener(() -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), RoundPlanActivity.class);
            intent.putExtra("USER_NAME", AppConfig.getSharedInstance().recordUsageAgreement());
            // The plan screen returns a JSON list of cameras under GET_CAMERA_INFO, which
            // onActivityResult parses and hands to startPlayback.
            startActivityForResult(intent, REQUEST_ROUND_PLAN);
        });
        // While PTZ is held down the tree is hidden, and it comes back on release; the flag is
        // kept for onConfigurationChanged.
        browseView.setOnClickPtzControlListener(actionDown -> {
            if (deviceView != null) {
                isPtzControlling = actionDown;
                deviceView.setVisibility(actionDown ? View.GONE : View.VISIBLE);
            }

        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_module_browse_new;
    }

    @Override
    public boolean needsRefresh() {
        // Order matters: each step that returns true consumes the call, so fullscreen is left
        // before the tree is collapsed, and the reload runs only when neither applies.
        if (browseView != null && browseView.isFullscreen()) {
            // isFullscreen is true here, so this passes false and leaves fullscreen.
            browseView.setMainFullscreen(!browseView.isFullscreen());
            return true;
        }
        if (deviceView != null) {
            if (deviceView.isExpanded()) {
                deviceView.collapse();
                return true;
            } else {
                // The reload runs before the result is taken from the base class.
                super.onReload();
                return super.needsRefresh();
            }
        } else {
            return super.needsRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 轮播计划播放
         */
        if (requestCode == REQUEST_ROUND_PLAN && resultCode == Activity.RESULT_OK) {
            try {
                String CamerasJsonInfo = data.getStringExtra("GET_CAMERA_INFO");

                Type entity_list = new TypeToken<List<PayloadBean>>() {
                }.getType();
                // Expects a JSON array of PayloadBean objects, for example [{...},{...}], which is
                // played as one list.
                List<PayloadBean> camId = new Gson().fromJson(CamerasJsonInfo, entity_list);

                browseView.startPlayback(camId);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // Unlike the rotation plan, the result code is not checked; a null intent, as after
        // backing out, returns with no change.
        if (requestCode == REQUEST_SEARCH_DEVICE) {
            if (null == data) {
                return;
            }
            String nodeId = data.getStringExtra("NODE_BEAN_ID");
            String nodeName = data.getStringExtra("NODE_BEAN_NAME");
            String catalogId = data.getStringExtra("NODE_BEAN_TYPE");
            if (deviceView != null) {
                // The tree moves to the node even when the camera turns out to be offline.
                deviceView.locateNode(nodeId, catalogId, nodeName);
            }
            PayloadBean bean = new PayloadBean();
            bean.setDeviceId(nodeId);
            bean.setDeviceName(nodeName);
            // A missing status extra defaults to 0 and is treated as offline.
            bean.setStatus(data.getIntExtra("NODE_BEAN_STATUS", 0));
            bean.setDeviceType(data.getIntExtra("NODE_BEAN_DEVICETYPE", 0));
            if (bean.getStatus() != 1) {
                ToastUtils.showToastRes(getActivity(), R.string.error_camera_offline);
            } else {
                browseView.playDevice(bean);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, including undefined, counts as fullscreen.
        browseView.applyFullscreen(newConfig.orientation != Configuration.ORIENTATION_PORTRAIT);
        BaseActivity activity = (BaseActivity) getActivity();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait hides the title bar, and every other orientation shows it.
            activity.setTitleLayoutVisible(false);
        } else {
            activity.setTitleLayoutVisible(true);
        }
        if (!isPtzControlling) {
            // Unless PTZ control holds the tree hidden, the tree shows only in portrait.
            deviceView.setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Streams stop on pause, as in onHidden; onResume replays them only while the fragment is
        // shown.
        browseView.stopAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShown()) {
            browseView.replayAll();
        }

    }
}
