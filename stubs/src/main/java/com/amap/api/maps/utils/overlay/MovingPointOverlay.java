/*
 * Jumps the marker from point to point on a main-thread handler instead of gliding between them,
 * waiting the total duration divided by the number of gaps at each point.
 */
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.utils.overlay.MovingPointOverlay): moves
 * the marker along the points, one point per step over the total duration, and tells the listener
 * the distance left (in degrees here).
 */
public class MovingPointOverlay {

    private final Marker marker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<LatLng> points = new ArrayList<>();
    private int totalDurationSeconds = 10;
    private MoveListener listener;
    private int index;
    private boolean moving;

    public interface MoveListener {
        void move(double distance);
    }

    /**
     * The map argument is ignored; only the marker's own position is changed.
     */
    public MovingPointOverlay(AMap map, Marker marker) {
        this.marker = marker;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        index = 0;
        if (!this.points.isEmpty()) {
            marker.setPosition(this.points.get(0));
        }
    }

    public void setTotalDuration(int seconds) {
        totalDurationSeconds = seconds;
    }

    public void setMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    public void startSmoothMove() {
        moving = true;
        handler.removeCallbacksAndMessages(null);
        step();
    }

    private void step() {
        if (!moving || index >= points.size()) {
            moving = false;
            return;
        }
        marker.setPosition(points.get(index));
        double left = 0;
        for (int i = index; i + 1 < points.size(); i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            left += Math.hypot(a.latitude - b.latitude, a.longitude - b.longitude);
        }
        if (listener != null) {
            listener.move(left);
        }
        index++;
        long delay = points.size() <= 1 ? 0 : totalDurationSeconds * 1000L / (points.size() - 1);
        handler.postDelayed(this::step, delay);
    }

    public void stopMove() {
        moving = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        stopMove();
        points.clear();
    }
}
