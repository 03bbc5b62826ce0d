/*
 * Base for route overlays on an AMap map, built on the protected fields aMap, routeStart and
 * routeEnd, which have no setter here. Lines go in through addPolylineToMap and are collected in
 * polylines. addToMap places the start and end markers, and zoomToFit frames both endpoints plus
 * every collected line point. Each add or zoom does nothing while the map, or an endpoint it
 * needs, is null.
 */
package com.belvilor.smartpark.ui.module.patrol.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物基类：起终点标记与路线，整体加入和缩放
 */
public class BaseMapOverlay {

    protected final Context context;

    protected AMap aMap;

    protected LatLng routeStart;

    protected LatLng routeEnd;

    /**
     * Read only when addToMap builds the markers, so changing it later leaves markers already on
     * the map as they are.
     */
    protected boolean markerVisible = true;

    protected final List<Polyline> polylines = new ArrayList<>();

    public BaseMapOverlay(Context context) {
        this.context = context;
    }

    /**
     * 添加起点、终点标记
     */
    public void addToMap() {
        if (routeStart != null) {
            // Markers are not stored, unlike polylines, so zoomToFit frames them only through
            // routeStart and routeEnd.
            addMarkerToMap(new MarkerOptions().position(routeStart).title("起点").visible(markerVisible));
        }
        if (routeEnd != null) {
            addMarkerToMap(new MarkerOptions().position(routeEnd).title("终点").visible(markerVisible));
        }
    }

    /**
     * 移动镜头，使起点、终点和路线都在视野内
     */
    public void zoomToFit() {
        if (aMap == null || routeStart == null || routeEnd == null) {
            return;
        }
        // Both endpoints are included first, so the bounds can be built even when no polylines
        // were added.
        LatLngBounds.Builder builder = new LatLngBounds.Builder().include(routeStart).include(routeEnd);
        for (Polyline line : polylines) {
            for (LatLng point : line.getPoints()) {
                builder.include(point);
            }
        }
        // The 100 is the padding in pixels kept between the bounds and the map edge.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    protected int getLineColor() {
        return Color.parseColor("#537EDC");
    }

    protected float getLineWidth() {
        return 18f;
    }

    protected void addPolylineToMap(PolylineOptions options) {
        if (aMap == null || options == null) {
            return;
        }
        // Only non-null lines are kept, so zoomToFit can walk the list without null checks.
        Polyline line = aMap.addPolyline(options);
        if (line != null) {
            polylines.add(line);
        }
    }

    protected void addMarkerToMap(MarkerOptions options) {
        if (aMap == null || options == null) {
            return;
        }
        aMap.addMarker(options);
    }
}
