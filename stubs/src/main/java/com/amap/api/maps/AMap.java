package com.amap.api.maps;

import android.view.MotionEvent;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.AMap), whose native renderer cannot load
 * on the JVM: keeps the markers, lines and camera it is given (the map view draws the markers
 * around the camera's target) and lets the map view hand it touches, long clicks and taps on a
 * marker.
 */
public final class AMap {

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private LatLng cameraTarget;
    private float zoom = 10;
    private final Projection projection = new Projection(this);
    int viewWidth;
    int viewHeight;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapLongClickListener mapLongClickListener;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Lists every visible marker, even ones outside the view, unlike AMap, which returns only the
     * markers on screen.
     */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> shown = new ArrayList<>();
        for (Marker m : markers) {
            if (m.isVisible()) {
                shown.add(m);
            }
        }
        return shown;
    }

    public void clear() {
        for (Marker m : markers) {
            m.remove();
        }
        for (Polyline p : polylines) {
            p.remove();
        }
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
    }

    /**
     * Moves the camera at once, unlike AMap, which animates the change over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /**
     * Does nothing in this stub, unlike AMap, which shows the device's location layer when
     * enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Projection getProjection() {
        return projection;
    }

    float getZoom() {
        return zoom;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    void dispatchTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    /** A tap at (x, y) of the map view on a shown marker goes to the marker click listener. */
    boolean dispatchTap(float x, float y) {
        if (markerClickListener == null) {
            return false;
        }
        for (Marker m : getMapScreenMarkers()) {
            android.graphics.Point p = projection.toScreenLocation(m.getPosition());
            if (p != null && Math.hypot(p.x - x, p.y - y) <= Projection.MARKER_RADIUS) {
                markerClickListener.onMarkerClick(m);
                return true;
            }
        }
        return false;
    }

    void dispatchLongClick() {
        // The listener gets the camera's target, not the pressed point as in AMap.
        if (mapLongClickListener != null && cameraTarget != null) {
            mapLongClickListener.onMapLongClick(cameraTarget);
        }
    }
}
