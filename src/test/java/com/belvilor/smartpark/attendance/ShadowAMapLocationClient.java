package com.belvilor.smartpark.attendance;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location stand-in: a Robolectric shadow of AMap's location client (the served jar), for the
 * tests that name it in their @Config. On the JVM the real client finds no cell or Wi-Fi to locate
 * with and answers error 13 at once, racing any fix the device's GPS gives; here a started client
 * waits, and a test hands it the fix the device would report. Stopping or destroying a client takes
 * it out of the started ones.
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {

    private static final List<ShadowAMapLocationClient> STARTED = new CopyOnWriteArrayList<>();

    private AMapLocationListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void startLocation() {
        if (!STARTED.contains(this)) {
            STARTED.add(this);
        }
    }

    @Implementation
    protected void stopLocation() {
        STARTED.remove(this);
    }

    @Implementation
    protected boolean isStarted() {
        return STARTED.contains(this);
    }

    @Implementation
    protected void onDestroy() {
        STARTED.remove(this);
    }

    /** Hands a fix at the given place to every started client's listener; returns how many got it. */
    public static int fix(double longitude, double latitude) {
        AMapLocation location = new AMapLocation("gps");
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        int n = 0;
        for (ShadowAMapLocationClient client : STARTED) {
            if (client.listener != null) {
                client.listener.onLocationChanged(location);
                n++;
            }
        }
        return n;
    }

    @Resetter
    public static void reset() {
        STARTED.clear();
    }
}
