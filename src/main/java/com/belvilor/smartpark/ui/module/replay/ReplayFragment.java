/*
 * Recorded-video playback screen. A DeviceView picks a camera, and playCameraDev hands it to
 * ReplayView with a record-query window taken from anchorTime, a default one-day span or the
 * chosen rotation range. Rotation mode walks a camera list returned by SelectedCameraActivity:
 * each onReplayEnded advances startRotationAt, and CameraAdapter shows each item's status.
 * toggleOrientation only requests an orientation, and onConfigurationChanged then switches between
 * the full-screen and portrait layouts. Pausing or hiding releases playback and leaves rotation,
 * while onIntentReceived seeds payload, nodeType, needPlay and anchorTime for onViewReady.
 */
package com.belvilor.smartpark.ui.module.replay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.http.protocol.alarm.alarmList.AlarmList;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.permission.PermissionCallback;
import com.belvilor.smartpark.ui.main.MainActivity;
import com.belvilor.smartpark.ui.module.device.DeviceView;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.utils.PermissionUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.protocol.level.Level;
import com.belvilor.view.activity.SearchActivity;
import com.belvilor.view.activity.SelectedCameraActivity;

import app.support.AppExecutors;
import app.device.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：录像回放

 */

public class ReplayFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Request code for SearchActivity; its result selects a device in onActivityResult.
     */
    private static final int REQUEST_SEARCH = 102;

    /**
     * Extra keys read by onIntentReceived; a nonzero ANCHOR_TIME_KEY centres the record query on
     * that time.
     */
    public static final String CAM_ID_KEY = "cam_id";
    public static final String CAM_TYPE_KEY = "cam_type";
    public static final String CAM_NAME_KEY = "cam_name";
    public static final String NODE_TYPE_KEY = "node_type";
    public static final String NEED_PLAY_KEY = "NEED_PLAY";
    public static final String ANCHOR_TIME_KEY = "anchor_time";

    /**
     * Set in onConfigurationChanged from the orientation of the new configuration.
     */
    private boolean landscape = false;
    /**
     * The camera being played. It is replaced by playCameraDev and by search results, and cleared
     * by stopRotation and onDestroyView; onResume does nothing while it is null.
     */
    private PayloadBean payload;
    private LocationManager locationManager;
    private DeviceView deviceView;
    private ReplayView replayView;
    private ListView rotationListView;
    private CameraAdapter rotationAdapter;

    /**
     * Rotation range parsed from the 1002 result; playCameraDev uses it only in rotation mode
     * without an anchor time.
     */
    private Date startTime;
    private Date endTime;

    private Context context;
    private int nodeType;
    /**
     * Milliseconds; 0 means no anchor. It is reset to 0 when the user switches to a different
     * device.
     */
    private long anchorTime;
    private boolean needPlay;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_replay_new;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Stops before releasing; safe to call before onViewReady or after onDestroyView because of
     * the null check.
     */
    private void releaseReplay() {
        if (null != replayView) {
            replayView.stop();
            replayView.release();
        }
    }

    /**
     * Only requests the change; the layout switch follows in onConfigurationChanged once the new
     * configuration arrives.
     */
    private void toggleOrientation() {
        if (landscape) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void enterFullscreenLayout() {
        getBaseActivity().enterFullScreen();
        getBaseActivity().setActivityTitleVisible(true);
        if (null != rotationListView) {
            rotationListView.setVisibility(View.GONE);
        }
        if (null != deviceView) {
            deviceView.setVisibility(View.GONE);
        }
        if (null != replayView) {
            replayView.enterLandscape();
        }

    }

    /**
     * Restores whichever list suits the current mode: the rotation list in rotation mode, the
     * device list otherwise.
     */
    private void exitFullscreenLayout() {
        getBaseActivity().exitFullScreen();
        getBaseActivity().setActivityTitleVisible(false);
        if (null != deviceView && null != replayView) {
            deviceView.setVisibility(replayView.isRotationMode() ? View.GONE : View.VISIBLE);
        }
        if (null != rotationListView && null != replayView) {
            rotationListView.setVisibility(replayView.isRotationMode() ? View.VISIBLE : View.GONE);
        }
        if (null != replayView) {
            replayView.exitLandscape();
        }
    }

    /**
     * Plays the camera at position, marks it with status 2 and the previous item with 3, then
     * refreshes the list. For example, with three cameras, position 1 plays item 1 and marks item
     * 0 as 3; position 3 marks item 2 as 3 and ends rotation.
     */
    private void startRotationAt(int position) {
        if (null != rotationAdapter) {
            if (position >= 0 && position < rotationAdapter.getCount()) {
                playCameraDev(rotationAdapter.getPayloadAt(position));
                rotationAdapter.getPayloadAt(position).setStatus(2);
                if (position > 0) {
                    PayloadBean lastPayload = rotationAdapter.getPayloadAt(position - 1);
                    if (null != lastPayload) {
                        lastPayload.setStatus(3);
                    }
                }
                rotationAdapter.notifyDataSetChanged();
            } else if (position >= rotationAdapter.getCount()) {
                PayloadBean payload = rotationAdapter.getPayloadAt(position - 1);
                if (null != payload) {
                    payload.setStatus(3);
                    rotationAdapter.notifyDataSetChanged();
                }
                ToastUtils.showToast(context, getString(R.string.module_record_rotation_finish));
                stopRotation();
                if (null != replayView) {
                    replayView.stop();
                    replayView.reset();
                }
            } else {
                ToastUtils.showToast(context, getString(R.string.module_rotation_unknown_error_start_again));
                releaseReplay();
                stopRotation();
            }
        }
    }

    /**
     * Leaving rotation clears payload, the adapter and the view's camera, so onResume will not
     * resume afterwards.
     */
    private void stopRotation() {

        // In landscape, rotation cannot be left; the user is told to return to portrait and
        // nothing changes.
        if (null != replayView && landscape && replayView.isRotationMode()) {
            ToastUtils.showToast(context, getString(R.string.module_landscape_cannot_exit_rotation_switchover_portrait));
            return;
        }

        if (null != replayView && replayView.isRotationMode()) {
            replayView.exitRotation();

            if (null != deviceView) {
                deviceView.setVisibility(View.VISIBLE);
            }

            if (null != rotationListView) {
                rotationListView.setVisibility(View.GONE);
            }

            payload = null;
            rotationAdapter = null;
            rotationListView.setAdapter(null);
            replayView.setCameraDev(null);
        }
    }

    /**
     * Hiding the fragment ends playback and leaves rotation, the same as onPause.
     */
    @Override
    protected void onHidden() {
        super.onHidden();
        releaseReplay();
        stopRotation();
    }

    @Override
    protected void onShown() {
        super.onShown();
    }

    /**
     * In landscape, the call returns to portrait and reports true; an expanded device list is
     * collapsed and reports true; otherwise the fragment reloads and defers to the base class.
     */
    @Override
    public boolean needsRefresh() {

        if (landscape) {
            toggleOrientation();
            return true;
        } else {
            if (null != deviceView) {
                if (deviceView.isExpanded()) {
                    deviceView.collapse();
                    return true;
                }
                super.onReload();
                return super.needsRefresh();
            } else {
                return super.needsRefresh();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Stores the searched device as payload and selects it in deviceView; nothing is played
        // directly here.
        if (requestCode == REQUEST_SEARCH) {
            if (null != data) {
                String id = data.getStringExtra("NODE_BEAN_ID");
                String name = data.getStringExtra("NODE_BEAN_NAME");
                String type = data.getStringExtra("NODE_BEAN_TYPE");
                int deviceType = data.getIntExtra("NODE_BEAN_DEVICETYPE", 0);

                if (!TextUtils.isEmpty(type)) {
                    // Integer.valueOf throws NumberFormatException if the returned type is not
                    // numeric.
                    nodeType = Integer.valueOf(type);
                }

                if (null != deviceView) {
                    deviceView.selectDevice(id, type, name);
                }

                PayloadBean bean = new PayloadBean();
                bean.setDeviceId(id);
                bean.setDeviceName(name);
                bean.setStatus(data.getIntExtra("NODE_BEAN_STATUS", 0));
                bean.setDeviceType(deviceType);
                payload = bean;
            }
        }

        // Result of the SelectedCameraActivity request sent from onRotationVideoRequest; only
        // RESULT_OK with a non-null LIST starts rotation.
        if (requestCode == 1002) {
            getBaseActivity();
            if (resultCode == Activity.RESULT_OK) {
                List<PayloadBean> list = (List<PayloadBean>) data
                        .getSerializableExtra("LIST");
                if (list != null) {
                    startTime = DateUtils2.parseDate(data.getStringExtra("SELECTE_START_TIME"));
                    endTime = DateUtils2.parseDate(data.getStringExtra("SELECTE_END_TIME"));
                    showRotationList(list);
                }
            }
        }

        if (requestCode == 1001) {
            // Warns when GPS is off; otherwise the permission request is posted to the main-thread
            // executor.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                ToastUtils.showToast(getActivity(), getString(R.string.please_open_location_error));
            } else {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        requestLocationPermission();
                    }
                });
            }
        }

    }

    /**
     * Asks for coarse and fine location. On grant, the host activity is cast to MainActivity, so
     * any other host throws ClassCastException there.
     */
    private void requestLocationPermission() {
        final BaseActivity baseActivity = getBaseActivity();
        PermissionUtils.requestPermissions("", getActivity(), new PermissionCallback() {
            @Override
            public void onRequestStart() {


            }

            @Override
            public void onGranted() {
                ((MainActivity) baseActivity).toggleSlideable();
            }

            @Override
            public void onDenied() {

            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is switched only when the orientation actually changed.
        boolean newLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (newLandscape != landscape) {
            landscape = newLandscape;
            if (landscape) {
                enterFullscreenLayout();
            } else {
                exitFullscreenLayout();
            }
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Destroys the child views and drops every reference before super, so later callbacks find
     * null fields.
     */
    @Override
    public void onDestroyView() {

        if (null != replayView) {
            replayView.destroy();
            replayView = null;
        }

        if (null != deviceView) {
            deviceView.destroy();
            deviceView = null;
        }

        if (null != rotationListView) {
            rotationListView = null;
        }

        if (null != rotationAdapter) {
            rotationAdapter = null;
        }

        if (null != payload) {
            payload = null;
        }

        super.onDestroyView();
    }

    /**
     * Each pause ends playback and rotation; onResume can only resume a payload that survives
     * this.
     */
    @Override
    public void onPause() {
        super.onPause();

        releaseReplay();
        stopRotation();
    }

    /**
     * Returns early without a payload. In landscape, full screen is re-entered because the
     * orientation does not change on resume, so onConfigurationChanged will not run.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (payload == null) {
            return;
        }

        if (landscape) {
            getBaseActivity().enterFullScreen();
            getBaseActivity().setActivityTitleVisible(true);
        }

        if (isShown() && null != replayView) {
            replayView.resume();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public int getTitleResId() {
        return R.string.module_record_play_title;
    }

    /**
     * A null bean only shows a toast. Otherwise it becomes payload, and records are queried for a
     * window chosen by anchor time, mode and the rotation range.
     */
    private void playCameraDev(PayloadBean bean) {
        if (null == bean) {
            ToastUtils.showToastRes(getActivity(), R.string.module_camera_select_first);
            return;
        }

        payload = bean;

        if (null != replayView) {
            replayView.setCameraDev(payload);

            Calendar calendar;
            long start = 0L;
            long end = 0L;
            // One minute each side of the anchor: anchorTime 1,000,000 gives start 940,000 and end
            // 1,060,000.
            if (anchorTime != 0L) {
                start = anchorTime - 60000;
                end = anchorTime + 60000;
            } else {
                // Outside rotation, the window runs from this moment yesterday to now, with
                // seconds zeroed but milliseconds kept: a 24-hour span.
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                calendar.set(Calendar.SECOND, 0);
                if (!replayView.isRotationMode()) {
                    start = calendar.getTimeInMillis();
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    end = calendar.getTimeInMillis();
                } else if (null != startTime && null != endTime) {
                    calendar.setTime(startTime);
                    start = calendar.getTimeInMillis();
                    calendar.setTime(endTime);
                    end = calendar.getTimeInMillis();
                }
            }
            replayView.queryRecord(start, end);
        }

    }

    /**
     * Wires the device list, rotation list and ReplayView. It then plays payload at once when an
     * anchor time or needPlay came from the intent.
     */
    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        context = getActivity();

        deviceView = (DeviceView) view.findViewById(R.id.view_dev_list);
        deviceView.setSelectable(false);
        // Once the list is ready, it selects the device from the intent, or loads the list when
        // none was given.
        deviceView.setInitializationListener(() -> {
            if (null != payload && !TextUtils.isEmpty(payload.getDeviceId())) {
                deviceView.selectDevice(payload.getDeviceId(), nodeType + "", payload.getDeviceName());
            } else {
                deviceView.getListDate();
            }
        });
        deviceView.setOnCameraDevChangeListener(bean -> {
            // Switching to another device drops the anchor, so its query falls back to the one-day
            // window.
            if (null != payload && !payload.getDeviceId().equals(bean.getDeviceId())) {
                if (0 != anchorTime) {
                    anchorTime = 0;
                    replayView.setAlarmTime(anchorTime);
                }
            }
            if (null != replayView) {
                replayView.stop();
                replayView.reset();
            }
            playCameraDev(bean);
        });
        deviceView.setSearchListener(() -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchActivity.class);
            startActivityForResult(intent, REQUEST_SEARCH);
        });

        rotationListView = (ListView) view.findViewById(R.id.fragment_record_browse_lv_rotation);

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Hides the replay view while the device list is expanded; returning true accepts the
        // request.
        deviceView.setOnExpandRequest(expand -> {
            if (null != replayView) {
                replayView.setViewIsShow(!expand);
            }
            return true;
        });

        replayView = view.findViewById(R.id.replay_view);

        replayView.setOnReplayCallBack(new ReplayListener());
        replayView.setActivity(getActivity());
        replayView.setPackName("com.belvilor.newsteel");
        // The alarm time must reach ReplayView before playCameraDev queries around it.
        if(0!= anchorTime){
            replayView.setAlarmTime(anchorTime);
            playCameraDev(payload);
        }
        if(needPlay){
            playCameraDev(payload);
        }

    }

    /**
     * Routes ReplayView requests back into this fragment's rotation, orientation and play logic.
     */
    private class ReplayListener implements ReplayView.ReplayCallback {

        @Override
        public void onRotationVideoRequest() {
            releaseReplay();
            Intent intent = new Intent();
            intent.putExtra("GET_PLAN_NAME", true);
            intent.setClass(getActivity(), SelectedCameraActivity.class);
            startActivityForResult(intent, 1002);
        }

        @Override
        public void onFullscreenRequest() {
            toggleOrientation();
        }

        @Override
        public void onReplayEnded() {
            // Advances to the next camera. An id not found gives -1, so rotation restarts at
            // position 0.
            if (replayView.isRotationMode()) {
                int position = rotationAdapter.indexOfDevice(payload.getDeviceId());
                startRotationAt(position + 1);
            }
        }

        @Override
        public void onRotationCloseRequest() {
            releaseReplay();
            stopRotation();
        }

        @Override
        public void onPlayRequest() {
            playCameraDev(payload);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reFreshDeviceStatus(AlarmList alarmList) {
    }

    /**
     * Reads the launch extras; the device type defaults to 2, and payload is built only when an id
     * is present.
     */
    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);

        String deviceId = intent.getStringExtra(CAM_ID_KEY);
        Integer deviceType = intent.getIntExtra(CAM_TYPE_KEY, 2);
        // Read from the activity's own intent rather than the argument, defaulting to Level.TWO's
        // value.
        nodeType = getActivity().getIntent().getIntExtra("node_type", Level.TWO.getValue());
        String deviceName = intent.getStringExtra(CAM_NAME_KEY);
        needPlay = intent.getBooleanExtra(NEED_PLAY_KEY,false);
        anchorTime = intent.getLongExtra(ANCHOR_TIME_KEY,0L);

        if (!TextUtils.isEmpty(deviceId)) {
            payload = new PayloadBean();
            payload.setDeviceId(deviceId);
            if (null != deviceType) {
                payload.setDeviceType(deviceType);
            }

            if (!TextUtils.isEmpty(deviceName)) {
                payload.setDeviceName(deviceName);
            }
        }

    }

    /**
     * Swaps the device list for the rotation list, passes the formatted range to ReplayView and
     * starts at the first camera.
     */
    private void showRotationList(List<PayloadBean> list) {
        rotationListView.setVisibility(View.VISIBLE);
        deviceView.setVisibility(View.GONE);
        rotationAdapter = new CameraAdapter(list, context);
        rotationListView.setAdapter(rotationAdapter);
        String start = DateUtils2.formatDate(startTime, "yyyy-MM-dd HH:mm:ss");
        String end = DateUtils2.formatDate(endTime, "yyyy-MM-dd HH:mm:ss");
        replayView.setRotationTime(start, end);
        startRotationAt(0);
    }

    /**
     * Backs the rotation list with the received list itself; startRotationAt changes the status of
     * its items in place.
     */
    private class CameraAdapter extends BaseAdapter {

        private List<PayloadBean> payloads;

        private LayoutInflater inflater;

        public CameraAdapter(List<PayloadBean> payload, Context context) {
            this.payloads = payload;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Returns null for negative positions and positions at or past the end of the list.
         */
        public PayloadBean getPayloadAt(int position) {
            if (position >= 0 && payloads.size() > position) {
                return (PayloadBean) getItem(position);
            }

            return null;
        }

        @Override
        public int getCount() {
            return payloads.size();
        }

        @Override
        public Object getItem(int position) {
            return payloads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through a ViewHolder kept in its tag, so each row is inflated only
         * once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final PayloadBean payload = getPayloadAt(position);

            ViewHolder holder;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_rotation_list_status, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.item_rotation_list_status_iv_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_rotation_list_status_tv_name);
                holder.statusView = (TextView) convertView.findViewById(R.id.item_rotation_list_status_tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            holder.nameView.setText(payload.getDeviceName());

            // Status 1, any unknown value and the default share one text; 2 and 3 each have their
            // own, matching what startRotationAt sets.
            switch (payload.getStatus()) {
                case 1:
                    holder.statusView.setText(context.getString(R.string.module_wait_rotation));
                    break;
                case 2:
                    holder.statusView.setText(context.getString(R.string.module_rotationing));
                    break;
                case 3:
                    holder.statusView.setText(context.getString(R.string.module_rotation_finish));
                    break;
                default:
                    holder.statusView.setText(context.getString(R.string.module_wait_rotation));
                    break;
            }

            return convertView;
        }

        /**
         * Returns the index of the first item whose device id matches, or -1 when none does.
         */
        public int indexOfDevice(String id) {
            for (int i = 0; i < payloads.size(); i++) {
                if (StringUtils.isEqual(payloads.get(i).getDeviceId(), id)) {
                    return i;
                }
            }
            return -1;
        }

        private class ViewHolder {
            ImageView icon;
            TextView nameView;
            TextView statusView;
        }

    }

}
