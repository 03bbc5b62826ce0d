/*
 * Shows a live map page that starts the shared LocationHelper, draws a red marker at each
 * successful fix and centres the camera once, on the first fix. Pressing the play button replays a
 * fixed list of preset points, one step every five seconds, driven by a main-looper Handler
 * message with what 1. Each step adds the next point to playedPoints, draws a new gradient
 * polyline over all played points, moves a MovingPointOverlay marker along them and fits the
 * camera to their bounds. Replay state lives in pointIndex, playedPoints, routeLines and
 * movingOverlay; the play button resets it and onDestroy releases it.
 */
package com.belvilor.smartpark.ui.module.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment;
import com.belvilor.smartpark.location2.LocationCallback;
import com.belvilor.smartpark.location2.LocationHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;

import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称: 数字地图 - 实时轨迹 <br>
 */
public class MapNowFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * 根视图
     */
    private View rootView;

    private Context context;

    //Map相关变量
    private MapView mapView;
    private AMap aMap;

    //实时定位
    private LocationHelper locationHelper;

    /**
     * 当前位置标记
     */
    private MarkerOptions markerOptions;

    /**
     * 定位监听器
     */
    private LocationChangeListener locationListener;

    /**
     * 播放按钮，点击开始播放轨迹
     */
    private TextView nowPlayButton;

    //Marker点移动类
    private MovingPointOverlay movingOverlay;
    //是否是初次定位
    private boolean firstLocate = true;

    /**
     * Filled from presetCoordinates in initLocation; the replay walks it by pointIndex.
     */
    private List<LatLng> trajectoryPoints = new ArrayList<>();
    /**
     * Points drawn so far in the current replay; the marker helpers may overwrite entries in it.
     */
    private List<LatLng> playedPoints = new ArrayList<>();
    private int pointIndex = 0;
    /**
     * Every polyline added during the replay, kept so the play button can remove them all.
     */
    private List<Polyline> routeLines = new ArrayList<>();
    private Handler playHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            drawTrajectory();
            pointIndex++;
            // The next message is sent while pointIndex <= size, so with seven preset points
            // messages run for indices 0 to 7. Seven of them draw a point, the eighth (index 7)
            // returns early, pointIndex then becomes 8 and the chain stops.
            if (pointIndex <= trajectoryPoints.size())
            {
                playHandler.sendEmptyMessageDelayed(1, 5 * 1000L);
            }
        }
    };

    //mock轨迹数据(经度, 纬度)
    private double[] presetCoordinates = new double[]{
            116.48095, 39.982136,
            116.42095, 39.832136,
            116.42095, 39.902136,
            116.42095, 39.902136,
            116.44095, 39.902136,
            116.44095, 39.932136,
            116.40095, 39.942136
    };
    //<editor-fold desc="lifecycle">
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.tv_now_play)
        {
            // Resets replay state so playback restarts from the first preset point with no marker
            // or lines left from a previous run.
            pointIndex = 0;
            playedPoints.clear();

            if (movingOverlay != null)
            {
                movingOverlay.stopMove();
                movingOverlay.destroy();
                movingOverlay = null;
            }
            if (!CollectionUtils.isEmpty(routeLines))
            {
                for (Polyline line : routeLines)
                {
                    line.remove();
                }
            }
            routeLines.clear();

            //发送消息，开始播放
            playHandler.removeMessages(1);
            // Pending messages were removed just before this, so repeated presses never leave two
            // five-second chains running; the first step is drawn at once.
            playHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept when the fragment's view is rebuilt. Map setup and location
        // registration run only on the first inflate, and a reused view is detached from its old
        // parent because a view cannot be added to a second parent.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_map_now, null);
            initMap(rootView, savedInstanceState);

            initLocation();
            registerLocationListener();
        }
        else if (rootView.getParent() != null)
        {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the overlay, map, pending replay messages and location listener; removing the
        // messages keeps a late step from drawing on the destroyed map.
        if (movingOverlay != null)
        {
            movingOverlay.stopMove();
            movingOverlay.destroy();
            movingOverlay = null;
        }
        mapView.onDestroy();

        playHandler.removeMessages(1);
        //停止定位，并移除监听
        if (locationHelper != null)
        {
            locationHelper.stopLocation();
            locationHelper.removeListener(locationListener);
            locationListener = null;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // MapView needs the host's lifecycle forwarded: onCreate in initMap, and pause, resume,
        // save-state and destroy in these overrides.
        mapView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void initMap(View view, Bundle savedInstanceState)
    {
        mapView = view.findViewById(R.id.map);
        nowPlayButton = view.findViewById(R.id.tv_now_play);
        // mapView.onCreate must run before getMap is used, and it receives the saved state so the
        // map can restore itself.
        mapView.onCreate(savedInstanceState);

        if (aMap == null)
        {
            aMap = mapView.getMap();
        }
    }

    private void initLocation()
    {
        locationHelper = LocationHelper.getDefaultInstance();
        //启动定位服务
        locationHelper.startLocation();

        // The replay uses these preset points, not the fixes from the location service.
        trajectoryPoints = buildPresetPoints();
    }

    /**
     * 注册定位监听，并设置播放按钮点击事件
     */
    private void registerLocationListener()
    {
        if (locationListener == null)
        {
            locationListener = new LocationChangeListener();
        }
        // The listener is created once and reused, so registering again passes the same object.
        locationHelper.addListener(locationListener);

        nowPlayButton.setOnClickListener(this);
    }

    private List<LatLng> buildPresetPoints()
    {
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < presetCoordinates.length; i += 2)
        {
            // Values are stored longitude first but LatLng takes latitude first, hence i + 1
            // before i; the 14 values give 7 points.
            points.add(new LatLng(presetCoordinates[i + 1], presetCoordinates[i]));
        }
        return points;
    }
    //</editor-fold>

    /**
     * 启动Marker移动
     */
    private void startMovingMarker(LatLng startPoint)
    {
        // The overlay and its marker are built once per replay, and the play button destroys them
        // so the next replay builds new ones.
        if (movingOverlay == null)
        {
            //构建Marker移动器
            MarkerOptions movingMarkerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_smooth_maker))
                    .anchor(0.5f, 0.5f);

            if (startPoint != null)
            {
                movingMarkerOptions.position(startPoint);
            }

            Marker movingMarker = aMap.addMarker(movingMarkerOptions);
            movingOverlay = new MovingPointOverlay(aMap, movingMarker);
        }

        //最近点pair(索引:坐标)
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(playedPoints, playedPoints.get(0));
        // Called only at index 0, when playedPoints holds the single first point, so the overlay
        // gets a list that starts at the index returned for that point.
        playedPoints.set(pair.first, playedPoints.get(0));
        List<LatLng> subList = playedPoints.subList(pair.first, playedPoints.size());

        movingOverlay.setPoints(subList);
        //设置移动Marker总时间
        movingOverlay.setTotalDuration(3);
        //设置移动监听
        movingOverlay.setMoveListener(distance -> {

        });

        //开始移动
        movingOverlay.startSmoothMove();
    }

    /**
     * 绘制轨迹
     */
    private void drawTrajectory()
    {
        // Nothing is drawn when no trajectory points are loaded.
        if (CollectionUtils.isEmpty(trajectoryPoints))
        {
            return;
        }

        //设置轨迹线属性对象
        PolylineOptions polylineOptions = new PolylineOptions();

        //设置渐变轨迹线
        polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_smooth_bg));
        // Each step builds new options with the gradient texture and width 18.
        polylineOptions.useGradient(true).width(18);

        LogUtils.error("mapdev", " currentPosition ： " + pointIndex + " ,points size : " + trajectoryPoints.size());

        // When pointIndex equals the size, every point has been played, so the method returns
        // before drawing or moving the camera, which ends the replay.
        if (pointIndex <= trajectoryPoints.size())
        {
            // 重绘轨迹线，当前定位点
            if (pointIndex == trajectoryPoints.size())
            {
                return;
            }
            LatLng currentPoint = trajectoryPoints.get(pointIndex);
            playedPoints.add(currentPoint);

            //绘制轨迹线
            polylineOptions.addAll(playedPoints);
            // Each step adds a new polyline over all played points so far, and earlier polylines
            // stay on the map until the play button removes them. For example, at index 2 the new
            // line joins points 0, 1 and 2.
            Polyline polyline = aMap.addPolyline(polylineOptions);
            routeLines.add(polyline);

            // From the second step on, the marker restarts from the previous point; the first step
            // creates the overlay at the current point.
            if (pointIndex > 0)
            {
                // 更新移动Marker
                LatLng prePoint = trajectoryPoints.get(pointIndex - 1);
                updateMovingMarker(prePoint);
            }
            else{
                startMovingMarker(currentPoint);
            }

        }

        //绘制轨迹线同时，要兼顾相应缩放级别
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The camera is fitted to the bounds of all played points with 100 pixels of padding.
        for (LatLng ll : playedPoints) {
            builder.include(ll);
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));

    }

    /**
     * 更新移动Marker位置
     */
    private void updateMovingMarker(LatLng preLatLng)
    {
        // Does nothing until startMovingMarker has created the overlay; otherwise any move in
        // progress is stopped before new points are set.
        if (movingOverlay != null)
        {
            // 先停止移动
            movingOverlay.stopMove();

            if (preLatLng == null)
            {
                return;
            }

            //最近点pair(索引:坐标)
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(playedPoints, preLatLng);
            // The entry at the index returned for the previous point is overwritten with that
            // point, and the marker moves along the sublist from there to the newest point added
            // by drawTrajectory.
            playedPoints.set(pair.first, preLatLng);
            List<LatLng> subList = playedPoints.subList(pair.first, playedPoints.size());

            movingOverlay.setPoints(subList);

            movingOverlay.startSmoothMove();
        }
    }

    //<editor-fold desc="创建/更新定位点标记">

    /**
     * 添加当前定位点标记<br>
     *
     * @param longitude 经度<br>
     * @param latitude  纬度
     */
    private void showPositionMarker(double longitude, double latitude)
    {
        // LatLng takes latitude first, so the arguments are swapped from this method's
        // longitude-first order.
        LatLng latLng = new LatLng(latitude, longitude);

        if (markerOptions == null)
        {
            markerOptions = new MarkerOptions().icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.icon_map_red_maker)).position(
                    latLng).draggable(true);
        }
        else
        {
            markerOptions.position(latLng);
        }

        // Each fix adds a marker built from the shared options; markers from earlier fixes are not
        // removed here.
        aMap.addMarker(markerOptions);

        // Only the first successful fix moves the camera, to zoom 15; later fixes leave the camera
        // where it is.
        if (firstLocate)
        {
            firstLocate = false;

            // 设置当前地图显示为当前位置
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));

        }
    }
    //</editor-fold>


    /**
     * 定位监听器
     */
    public class LocationChangeListener implements LocationCallback
    {
        @Override
        public void onLocationChanged(AMapLocation location)
        {
            // Null locations, failed fixes and fixes that arrive before the map exists are
            // ignored.
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS && aMap != null)
            {
                showPositionMarker(location.getLongitude(), location.getLatitude());
            }
        }
    }
}
