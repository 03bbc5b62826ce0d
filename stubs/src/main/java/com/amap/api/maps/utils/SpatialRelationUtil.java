package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.utils.SpatialRelationUtil).
 */
public final class SpatialRelationUtil {

    private SpatialRelationUtil() {
    }

    /** the index and position of the point of the line nearest to the given point */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            LatLng p = points.get(i);
            double dLat = p.latitude - point.latitude;
            double dLng = p.longitude - point.longitude;
            double d = dLat * dLat + dLng * dLng;
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best < 0 ? null : new Pair<>(best, points.get(best));
    }
}
