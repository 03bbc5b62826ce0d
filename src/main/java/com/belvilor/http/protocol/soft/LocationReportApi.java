/*
 * Sends the soft terminal's longitude and latitude to SOFT_LOCATION_REPORT. Both are primitive
 * doubles, so a position that is never set holds 0.0, 0.0 and is never null.
 */
package com.belvilor.http.protocol.soft;

import com.belvilor.http.protocol.AcProtocol;
import network.http.request.config.ApiEndpoint;

/**
 * Report of the soft terminal's location (SOFT_LOCATION_REPORT).
 */
public class LocationReportApi implements AcProtocol, ApiEndpoint {

    private double longitude;
    private double latitude;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String getApi() {
        return SOFT_LOCATION_REPORT;
    }
}
