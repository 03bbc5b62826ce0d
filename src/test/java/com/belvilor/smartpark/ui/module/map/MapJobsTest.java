package com.belvilor.smartpark.ui.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.belvilor.newsteel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 45: the digital map's live-track tab plays the track, one point every 5 s, with a moving
 * marker and the camera following the points drawn so far.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapJobsTest {

    @Test
    public void job45_playingTheTrackMovesAlongItsPoints() {
        DigitalMapActivity activity = Robolectric.buildActivity(DigitalMapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        MapView mapView = activity.findViewById(R.id.map);
        AMap map = mapView.getMap();

        activity.findViewById(R.id.tv_now_play).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, map.getMapScreenMarkers().size());
        LatLng first = map.getCameraTarget();
        assertEquals(39.982136, first.latitude, 1e-6);
        assertEquals(116.48095, first.longitude, 1e-6);

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNotEquals(first.latitude, map.getCameraTarget().latitude, 1e-9);
        assertTrue(map.getCameraTarget().latitude < first.latitude);
    }
}
