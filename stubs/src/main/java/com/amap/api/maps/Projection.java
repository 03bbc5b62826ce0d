package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.Projection): where a coordinate shows on
 * the map view, the camera's target at its centre and 256 * 2^zoom pixels to 360 degrees.
 */
public final class Projection {

    /** how far from its point a marker is drawn and answers a tap, in pixels */
    static final int MARKER_RADIUS = 16;

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /** The point of the map view showing the coordinate, or null while the camera has no target. */
    public Point toScreenLocation(LatLng latLng) {
        LatLng centre = map.getCameraTarget();
        if (centre == null || latLng == null) {
            return null;
        }
        double scale = 256 * Math.pow(2, map.getZoom()) / 360;
        return new Point((int) Math.round(map.viewWidth / 2.0 + (latLng.longitude - centre.longitude) * scale),
                (int) Math.round(map.viewHeight / 2.0 - (latLng.latitude - centre.latitude) * scale));
    }
}
