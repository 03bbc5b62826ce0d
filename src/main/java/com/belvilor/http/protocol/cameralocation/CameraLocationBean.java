/*
 * Carries a camera's azimuth and position beside the resultCode and resultDesc it inherits from
 * BaseBean.
 */
package com.belvilor.http.protocol.cameralocation;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera direction request.
 */
public class CameraLocationBean extends BaseBean {

    /**
     * These are primitive doubles, so an absent azimuth, latitude or longitude reads as 0.0, which
     * is also a real bearing and coordinate; check resultCode before trusting them.
     */
    private double azimuth;
    private double latitude;
    private double longitude;

    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
