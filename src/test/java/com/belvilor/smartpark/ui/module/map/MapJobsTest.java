/*
 * Follows the digital map screen from the workbench through a simulated location fix and track
 * playback. A fix pushed into the shared LocationHelper puts one marker on the map and moves the
 * camera to it. Tapping play adds a second marker and centres the camera on the track's first
 * point. Advancing the main looper by five seconds then runs the next timed step, after which the
 * camera has moved south.
 */
package com.belvilor.smartpark.ui.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.location2.LocationHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * From the workbench: the digital map's live tab shows the location fix, and playing the
 * track moves a marker along its points, one every 5 s, the camera following the points drawn so far.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    @Test
    public void myPositionAndThePlayedTrack() {
        DigitalMapActivity activity = AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server), R.string.home_work_bench_digital_map));
        // Runs queued main-thread work so the map and its listeners are ready before a fix is
        // delivered.
        ShadowLooper.idleMainLooper();
        MapView mapView = activity.findViewById(R.id.map);
        AMap map = mapView.getMap();

        // the device reports a fix
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2301);
        fix.setLongitude(121.4801);
        // The fix goes straight to the default helper instance, which the screen must already be
        // listening to for its marker to appear.
        LocationHelper.getDefaultInstance().onLocationChanged(fix);
        assertEquals(1, map.getMapScreenMarkers().size());
        // Only the latitude of the camera target is compared, to within 1e-6 degrees.
        assertEquals(31.2301, map.getCameraTarget().latitude, 1e-6);

        AppHost.texts(activity.getWindow().getDecorView());
        assertTrue(AppHost.visible(mapView));
        View play = activity.findViewById(R.id.tv_now_play);
        assertTrue(AppHost.visible(play));
        play.performClick();
        // Playback posts its work on the main looper; idling runs what is due now, which places
        // the marker at the track's first point.
        ShadowLooper.idleMainLooper();
        assertEquals(2, map.getMapScreenMarkers().size());
        LatLng first = map.getCameraTarget();
        assertEquals(39.982136, first.latitude, 1e-6);
        assertEquals(116.48095, first.longitude, 1e-6);

        // Advancing the paused clock by five seconds fires the next step, whose point has a
        // smaller latitude than the first point.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(map.getCameraTarget().latitude < first.latitude);
    }
}
