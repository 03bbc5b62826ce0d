package com.belvilor.smartpark.ui.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.location2.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 45: the digital map's live tab shows the location fix, and playing the track moves a
 * marker along its points, one every 5 s, the camera following the points drawn so far.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    @Test
    public void job45_myPositionAndThePlayedTrack() {
        LocationHelper.getInstance(RuntimeEnvironment.getApplication());
        DigitalMapActivity activity = Robolectric.buildActivity(DigitalMapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();

        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2301);
        fix.setLongitude(121.4801);
        LocationHelper.getDefaultInstance().onLocationChanged(fix);
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals(31.2301, map.getCameraTarget().latitude, 1e-6);

        activity.findViewById(R.id.tv_now_play).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, map.getMapScreenMarkers().size());
        LatLng first = map.getCameraTarget();
        assertEquals(39.982136, first.latitude, 1e-6);
        assertEquals(116.48095, first.longitude, 1e-6);

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(map.getCameraTarget().latitude < first.latitude);
    }
}
