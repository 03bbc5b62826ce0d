/*
 * Draws a walking route on an AMap map as one polyline. The constructor stores the map and the
 * route, and converts the start and end points to LatLng. drawRoute builds a fresh
 * PolylineOptions, appends every step's points in step order, and passes the finished options to
 * the base class to add to the map. Helpers that join two steps with a straight segment or add a
 * step marker write into the same shared options or map.
 */
package com.belvilor.smartpark.ui.module.patrol.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.List;

/**
 * 步道导航
 *
 */
public class WalkPathOverlay extends BaseMapOverlay {

    private WalkPath walkPath;
    /**
     * Built anew by createPolyline at the start of each drawRoute; the add helpers assume it is
     * non-null, so they must run only after that.
     */
    private PolylineOptions polylineOptions;

    /**
     * 构造函数
     */
    public WalkPathOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start,
                           LatLonPoint end) {
        super(context);
        this.aMap = amap;
        this.walkPath = path;
        routeStart = MapUtils.toLatLng(start);
        routeEnd = MapUtils.toLatLng(end);
    }

    /**
     * 前一个转向段的最后一个点跟后一个转向段的第一个点不相等，添加转向段连接线
     */
    private void connectSteps(WalkStep previousstep, WalkStep nextstep) {
        LatLonPoint previousLast = lastPoint(previousstep);
        LatLonPoint nextFirst = firstPoint(nextstep);
        // A connector is added only when the steps do not already meet, so steps that touch get no
        // duplicate segment.
        if (!previousLast.equals(nextFirst)) {
            connectPoints(previousLast, nextFirst);
        }

    }

    /**
     * 返回转向段的第一个点
     */
    private LatLonPoint firstPoint(WalkStep step) {
        return step.getPolyline().get(0);
    }

    /**
     * 返回转向段的最后一个点
     */
    private LatLonPoint lastPoint(WalkStep step) {
        List<?> list = step.getPolyline();
        // The last element of the step's point list; a step with an empty list makes this index -1
        // and the get call fails.
        return (LatLonPoint) list.get(list.size() - 1);
    }

    // 创建一根轨迹
    private void createPolyline() {
        polylineOptions = null;
        polylineOptions = new PolylineOptions();
        polylineOptions.color(getLineColor()).width(getLineWidth());
    }

    // 将轨迹添加到地图上
    private void addPolyline() {
        addPolylineToMap(polylineOptions);
    }

    public void drawRoute() {

        // Replacing the options first means a second call draws only this route rather than
        // appending to the previous call's points.
        createPolyline();
        // Any failure while reading the steps is only printed, and because addPolyline sits inside
        // the try, a failure leaves the route undrawn.
        try {
            List<WalkStep> walkSteps = walkPath.getSteps();
            for (int i = 0; i < walkSteps.size(); i++) {
                WalkStep step = walkSteps.get(i);
                addWalkPolyLine(step);
            }
            addPolyline();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接两个点
     */
    private void connectPoints(LatLonPoint a, LatLonPoint b) {
        LatLng startPoint = MapUtils.toLatLng(a);
        LatLng endPoint = MapUtils.toLatLng(b);
        // 添加转向段连接线
        addLine(startPoint, endPoint);
    }

    /**
     * 添加直线到轨迹上
     */
    private void addLine(LatLng a, LatLng b) {
        polylineOptions.add(a, b);

    }

    /**
     * 在地图上添加一个marker，描述这个转向段
     */
    private void addMarker(WalkStep step, LatLng position) {
        // The anchor 0.5, 0.5 centres the marker image on the given position; visibility follows
        // the inherited markerVisible flag.
        addMarkerToMap(new MarkerOptions()
                .position(position).visible(markerVisible)
                .anchor(0.5f, 0.5f));
    }

    /**
     * 添加步行路线到轨迹上
     */
    private void addWalkPolyLine(WalkStep step) {
        List<LatLng> latlngs = MapUtils.toLatLngList(step.getPolyline());
        // Points are appended in step order, so consecutive steps form one continuous line through
        // all of their points.
        polylineOptions.addAll(latlngs);


    }
}
