package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.MapView): a plain view holding the AMap
 * stand-in that draws the map's markers (each its icon); a touch goes to the map's touch listener,
 * a tap on a marker to its marker click listener and a long press to its long-click listener (at
 * the camera's target).
 */
public class MapView extends FrameLayout {

    private final AMap map = new AMap();
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xe8, 0xee, 0xe0));
        setWillNotDraw(false);
        setOnLongClickListener(v -> {
            map.dispatchLongClick();
            return true;
        });
    }

    public AMap getMap() {
        return map;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        map.dispatchTouch(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && map.dispatchTap(event.getX(), event.getY())) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.viewWidth = w;
        map.viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker m : map.getMapScreenMarkers()) {
            Point p = map.getProjection().toScreenLocation(m.getPosition());
            Drawable icon = m.getIcon() == null ? null : getContext().getDrawable(m.getIcon().getResourceId());
            if (p != null && icon != null) {
                icon.setBounds(p.x - Projection.MARKER_RADIUS, p.y - Projection.MARKER_RADIUS, p.x + Projection.MARKER_RADIUS, p.y + Projection.MARKER_RADIUS);
                icon.draw(canvas);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
