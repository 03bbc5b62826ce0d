/*
 * Shows one patrol task on a map. The presenter loads the task and reports back through
 * onStatusChanged, which calls refreshTaskInfo to fill the header, redraw a marker per patrol
 * point, and start a walking-route search between each pair of consecutive points. Each search
 * result is drawn as an overlay in onWalkRouteSearched. Tapping a punchable marker opens
 * PatrolPunchActivity, and an OK result from it reloads the task. The map view's lifecycle is
 * forwarded from the activity callbacks.
 */
package com.belvilor.smartpark.ui.module.patrol;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.ui.module.patrol.map.AMapErrorHandler;
import com.belvilor.smartpark.ui.module.patrol.map.RouteFormatter;
import com.belvilor.smartpark.ui.module.patrol.map.WalkPathOverlay;
import com.belvilor.smartpark.ui.module.patrol.status.StatusListener;
import com.belvilor.smartpark.ui.module.patrol.task.PatrolTaskPresenter;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.protocol.patrol.record.PatrolPointRecord;
import com.belvilor.towerlibrary.protocol.patrol.record.PatrolRecord;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import app.date.DateUtils;
import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日巡更任务详情界面
 */

public class PatrolDetailActivity extends BaseActivity implements StatusListener, View.OnClickListener,
        AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener {

    /**
     * Intent extra key: PatrolListActivity uses it to pass the task id in, and this screen uses it
     * again to pass the id to the punch screen.
     */
    public static final String TASK_ID = "task_id";

    private static final String TAG = PatrolDetailActivity.class.getSimpleName();

    /**
     * Request code for the punch screen; only an OK result carrying this code reloads the task.
     */
    private static final int REQUEST_PUNCH = 0x65;
    /**
     * 巡更任务名称
     */
    private TextView taskName;

    /**
     * 巡更任务状态
     */
    private TextView statusText;

    /**
     * 巡更任务开始时间
     */
    private TextView startTimeText;

    /**
     * 巡更任务结束时间
     */
    private TextView endTimeText;

    /**
     * 巡更任务开始按钮
     */
    private TextView startPatrolButton;

    /**
     * 地图
     */
    private MapView mapView;

    /**
     * Created once from mapView in initMap; bindListeners and refreshTaskInfo both rely on it
     * already being set.
     */
    private AMap aMap;

    private MyLocationStyle locationStyle;

    /**
     * 巡更点坐标
     */
    private List<LatLng> points = new ArrayList<>();

    /**
     * 巡更点标识
     */
    private Map<String, Marker> markers = new HashMap<>();



    /**
     * 是否灰色标记
     */
    private boolean greyed;

    /**
     * 是否需要将地图移动到第一个标记
     */
    private boolean shouldMoveCamera = true;

    /**
     * 路径查询
     */
    private RouteSearch routeSearch;

    /**
     * One spinner is shared by every walk-route search; it is reused across searches and closed on
     * each result and in onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the loaded task and its points, and calls onStatusChanged when a request finishes.
     */
    private PatrolTaskPresenter presenter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_detail);

        setTitleText(R.string.daily_patrol_detail_title);

        // The presenter must exist before initMap, which sends the first detail request through
        // it.
        presenter = new PatrolTaskPresenter(this, this, getIntent());

        // initView runs first because initMap needs mapView, and bindListeners comes last because
        // it needs the aMap that initMap creates.
        initView();

        initMap(savedInstanceState);

        bindListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled punch screen leaves the map as it is; the reload that follows a successful
        // punch completes in onStatusChanged.
        if (resultCode == RESULT_OK) {
            if (PatrolDetailActivity.REQUEST_PUNCH ==  requestCode) {

                showLoadingRes(R.string.common_requesting);

                // 获取巡更任务详情
                presenter.requestTaskDetail();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_patrol_detail_start_patrol: {
                // 巡更开始按钮点击
                startPatrol();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending route searches must not reach the destroyed map, and the spinner must close.
        if (routeSearch != null) {
            routeSearch.setRouteSearchListener(null);
        }
        dismissProgress();

        mapView.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // 弹起签到界面

        if (markers.isEmpty()) {
            // With no markers loaded, a tapped marker cannot match any patrol point.
            return false;
        }

        // The tapped marker is matched by scanning the point-id map, because AMap passes back only
        // the Marker object.
        for (Map.Entry<String, Marker> mk : markers.entrySet()) {
            if (marker.equals(mk.getValue())) {
                // The presenter decides per point id whether punching is allowed; tapping a point
                // that cannot be punched does nothing.
                if (presenter.canPunch(mk.getKey())) {
                    // 可进行签到
                    Intent intent = new Intent(PatrolDetailActivity.this, PatrolPunchActivity.class);
                    intent.putExtra(TASK_ID, presenter.getTaskInfo().getId());
                    if (presenter.getPointDetail(mk.getKey()) != null) {
                        // The point detail travels as its toString form under point_detail and is
                        // left out when the presenter has no detail for that id.
                        intent.putExtra("point_detail", presenter.getPointDetail(mk.getKey()).toString());
                    }
                    startActivityForResult(intent, REQUEST_PUNCH);
                }
            }
        }

        // Returning false leaves AMap's default marker handling in place, such as showing the
        // snippet window set in addMarker.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // MapView needs each activity lifecycle call forwarded to it; onCreate is forwarded in
        // initMap and onDestroy in onDestroy.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the map state into the bundle that a recreated activity later passes to
        // mapView.onCreate in initMap.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Only walking routes are ever requested, so the bus, drive and ride callbacks do nothing.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) { }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) { }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // Every completed search closes the shared spinner, whether or not it succeeded.
        dismissProgress();

        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                // An empty path list ends quietly with no drawing and no message; only a null
                // result or null path list shows the error toast.
                if (result.getPaths().size() > 0) {
                    // Only the first path is drawn, and each result adds its own overlay, so a
                    // task with several legs builds up one overlay per leg.
                    final WalkPath walkPath = (WalkPath) result.getPaths().get(0);
                    if (walkPath == null) {
                        return;
                    }
                    WalkPathOverlay walkPathOverlay = new WalkPathOverlay(PatrolDetailActivity.this, aMap, walkPath, result.getStartPos(), result.getTargetPos());

                    walkPathOverlay.addToMap();
                    walkPathOverlay.drawRoute();
                    walkPathOverlay.zoomToFit();

                    // Distance and duration are cut to whole numbers and formatted as
                    // duration(distance) for the debug log only.
                    int dis = (int) walkPath.getDistance();
                    int dur = (int) walkPath.getDuration();
                    String des = RouteFormatter.formatDuration(dur) + "(" + RouteFormatter.formatDistance(dis) + ")";
                    LogUtils.debug(TAG, " desc : " + des);
                }
            } else {
                ToastUtils.showToastRes(PatrolDetailActivity.this, R.string.daily_patrol_detail_search_error_tip);
            }
        } else {
            // Any non-success code is turned into a user-facing message by AMapErrorHandler.
            AMapErrorHandler.showErrorByCode(getApplicationContext(), errorCode);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) { }

    @Override
    public void onStatusChanged(boolean result) {
        // The presenter calls this after both detail and start-patrol requests; a failed request
        // only closes the loading dialog and leaves the screen as it was.
        dismissLoadingDialog();
        if (result) {
            // 刷新页面
            refreshTaskInfo();
        }
    }

    private void initView() {
        // 查找控件
        taskName = findViewById(R.id.tv_patrol_detail_task_name);
        statusText = findViewById(R.id.tv_patrol_detail_task_status);
        startTimeText = findViewById(R.id.tv_patrol_detail_start_time);
        endTimeText = findViewById(R.id.tv_patrol_detail_end_time);
        startPatrolButton = findViewById(R.id.tv_patrol_detail_start_patrol);
        mapView = findViewById(R.id.mv_patrol_detail_map_view);
    }

    private void bindListeners() {
        startPatrolButton.setOnClickListener(this);
        aMap.setOnMarkerClickListener(this);
    }

    private void initMap(Bundle savedInstanceState) {
        // mapView.onCreate has to run before getMap is called on it.
        mapView.onCreate(savedInstanceState);

        // The null checks keep a single map and a single route-search object for the life of the
        // activity.
        if (aMap == null) {
            aMap = mapView.getMap();
            locationStyle = new MyLocationStyle();

            // A location style is applied, but both the location layer and its button are switched
            // off.
            aMap.setMyLocationStyle(locationStyle.myLocationType(1));

            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.setMyLocationEnabled(false);
        }

        if (routeSearch == null) {
            routeSearch = new RouteSearch(PatrolDetailActivity.this);
        }
        // The listener is set on every call and is removed again in onDestroy.
        routeSearch.setRouteSearchListener(this);

        // 获取巡更任务详情
        showLoadingRes(R.string.common_requesting);
        // The answer arrives in onStatusChanged, which draws the task.
        presenter.requestTaskDetail();

    }

    private void startPatrol() {
        PatrolRecord taskInfo = presenter.getTaskInfo();

        // A missing task or an empty start time shows the tip instead of starting.
        if ( taskInfo == null || StringUtils.isEmpty(taskInfo.getStartTime()) ) {
            // 任务信息为空
            setStatusBar(R.string.daily_patrol_detail_start_patrol_tip);
            return;
        }

        // 判断是否已到巡更任务开始时间
        long startTime = DateUtils.parseDateTimeMillis(taskInfo.getStartTime());
        // A parse result of 0 is treated as unusable, and a start time still in the future blocks
        // starting; for example, start 09:00 and now 08:30 gives a negative difference, so the tip
        // is shown.
        if (startTime == 0 || System.currentTimeMillis() - startTime < 0) {
            setStatusBar(R.string.daily_patrol_detail_start_patrol_tip);
            return;
        }
        // 可以开始巡更
        showLoadingRes(R.string.common_requesting);
        // The outcome comes back through onStatusChanged, which refreshes the screen.
        presenter.startPatrol();//开始巡更请求
    }

    /**
     * 刷新巡更任务信息
     */
    private void refreshTaskInfo() {
        // 刷新巡更基本信息
        PatrolRecord taskInfo = presenter.getTaskInfo();
        if (taskInfo != null) {
            taskName.setText(taskInfo.getName());
            startTimeText.setText(taskInfo.getStartTime());
            endTimeText.setText(taskInfo.getEndTime());

            // Status 1 is the only state that shows the start button; statuses 2 and 3 hide it;
            // any other value hides it and sets greyed, so markers are drawn grey.
            if (taskInfo.getStatus() == 1) {
                statusText.setText(R.string.daily_patrol_list_patrol_status_one);
                statusText.setTextColor(getResources().getColor(R.color.color_FB0505));
                startPatrolButton.setVisibility(View.VISIBLE);
            } else if (taskInfo.getStatus() == 2) {
                statusText.setText(R.string.daily_patrol_list_patrol_status_two);
                statusText.setTextColor(getResources().getColor(R.color.color_67C23A));
                startPatrolButton.setVisibility(View.GONE);
            } else if (taskInfo.getStatus() == 3) {
                statusText.setText(R.string.daily_patrol_list_patrol_status_three);
                statusText.setTextColor(getResources().getColor(R.color.color_71C3FA));
                startPatrolButton.setVisibility(View.GONE);
            } else {
                statusText.setText(R.string.daily_patrol_list_patrol_status_four);
                statusText.setTextColor(getResources().getColor(R.color.color_808080));
                // greyed is only ever set to true here, so once a task shows this status its
                // markers stay grey for the rest of the activity.
                greyed = true;
                startPatrolButton.setVisibility(View.GONE);
            }
        }

        // 清空已有点
        points.clear();
        markers.clear();
        // The map, the marker lookup and the coordinate list are cleared before redrawing, so a
        // reload does not stack duplicate markers; this also removes route overlays from earlier
        // searches.
        aMap.clear();

        final List<PatrolPointRecord> infoList = presenter.getPointList();

        if (CollectionUtils.isEmpty(infoList)) {
            return;
        }

        // 新增巡更点
        for (PatrolPointRecord point : infoList) {
            // Coordinates arrive as strings; a non-numeric value makes Double.parseDouble throw
            // NumberFormatException, and a null one throws NullPointerException, ending the
            // refresh partway.
            addMarker(Double.parseDouble(point.getLongitude()), Double.parseDouble(point.getLatitude()), point);

            // 画线准备
            LatLng latLng = new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude()));
            points.add(latLng);
        }

        LogUtils.debug(TAG, " infoList size : " + infoList.size());

        // A route needs at least two points.
        if (infoList.size() <= 1) return;

        // Consecutive points are joined pairwise, so n points start n−1 asynchronous walk
        // searches; for example, 4 points search 1→2, 2→3 and 3→4.
        for (int i = 0; i < infoList.size() - 1; i++) {
            PatrolPointRecord point1 = infoList.get(i);
            PatrolPointRecord point2 = infoList.get(i + 1);
            searchWalkRoute(new LatLonPoint(Double.parseDouble(point1.getLatitude()), Double.parseDouble(point1.getLongitude())),
                    new LatLonPoint(Double.parseDouble(point2.getLatitude()), Double.parseDouble(point2.getLongitude())));
        }
    }

    /**
     * Takes longitude first, unlike LatLng, which takes latitude first; the caller passes the
     * values in this order.
     */
    private void addMarker(double longitude, double latitude, PatrolPointRecord point) {
        // 设置经纬度
        LatLng latLng = new LatLng(latitude, longitude);

        // 创建绘制点的选择
        MarkerOptions options = new MarkerOptions();
        options.position(latLng)
                .draggable(true);

        if (greyed) {
            // 灰色标记
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_gray_maker));
        } else {
            // Punched points (non-empty punch info) get blue markers with the punch info as the
            // snippet; unpunched points get red ones.
            if (StringUtils.isEmpty(point.getPunchInfo())) {
                // 红色标记
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_red_maker));
            } else {
                // 设置标记窗口内容
                options.snippet(point.getPunchInfo());
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_blue_maker));
            }
        }

        // 添加图片标记
        Marker marker = aMap.addMarker(options);
        // A duplicate point id replaces the earlier map entry, so only the later marker is found
        // when tapped.
        markers.put(point.getPointId(), marker);

        // 移动到第一个标记位置
        if (shouldMoveCamera) {// 第一个位置
            // The flag is never set back, so the camera jumps to the first marker at zoom 15 once
            // per activity and not on later reloads.
            shouldMoveCamera = false;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
    }

    /**
     * 查询两点间的步行路线
     *
     * @param startPoint 起点
     * @param endPoint 终点
     */
    public void searchWalkRoute(LatLonPoint startPoint, LatLonPoint endPoint) {

        LogUtils.debug(TAG, " searchRouteResult mStartPoint : " + startPoint + " ,mEndPoint : " + endPoint);

        // If either endpoint is null, the search is skipped silently and no spinner is shown.
        if (startPoint != null && endPoint != null) {
            showProgress();
            RouteSearch.FromAndTo mFromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(mFromAndTo, 0);
            routeSearch.calculateWalkRouteAsyn(walkRouteQuery); //开始算路
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(PatrolDetailActivity.this);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        // Cancelable, so the user can close the spinner while searches are still running.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.daily_patrol_detail_searching_tip));
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 绘制巡更点连线
     */
    private void drawRoute() {
        // Joins the stored points with straight lines of width 5, grey when greyed and red
        // otherwise.
        if (CollectionUtils.isEmpty(points)) {
            return;
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.width(5);
        if (greyed) {
            polylineOptions.color(Color.argb(255, 149, 149, 149));
        } else {
            polylineOptions.color(Color.argb(255, 245, 108, 108));
        }
        for (LatLng latLng : points) {
            polylineOptions.add(latLng);
        }
        aMap.addPolyline(polylineOptions);
    }
}
