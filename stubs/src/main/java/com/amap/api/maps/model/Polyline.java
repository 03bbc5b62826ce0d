package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Polyline): a line added to the map.
 */
public final class Polyline {

    private List<LatLng> points;
    private boolean removed;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void remove() {
        removed = true;
    }

    public boolean isVisible() {
        return !removed;
    }
}
