/*
 * Placement data of a camera, nested in CameraDetailInfoResponse as cameraDirectionInfo. It holds
 * the installation location text, an azimuth string, latitude and longitude as boxed Double
 * values, and the xEightyAxis and yEightyAxis strings. Each field is null when unset.
 */
package com.belvilor.http.protocol.camera;

import com.belvilor.http.protocol.base.BaseBean;

public class CameraDirectionInfoResponse extends BaseBean {

    private String azimuth;

    private String installLocate;

    private Double latitude;

    private Double longitude;

    private String xEightyAxis;

    private String yEightyAxis;

    public String getAzimuth() {
        return azimuth;
    }

    public String getInstallLocate() {
        return installLocate;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    /**
     * The lowercase x after get keeps the accessor matching the field name. Bean introspection
     * derives the property xEightyAxis from this name, so renaming it to getXEightyAxis changes
     * the derived name.
     */
    public String getxEightyAxis() {
        return xEightyAxis;
    }

    public String getyEightyAxis() {
        return yEightyAxis;
    }

    public void setAzimuth(String azimuth) {
        this.azimuth = azimuth;
    }

    public void setInstallLocate(String installLocate) {
        this.installLocate = installLocate;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setxEightyAxis(String xEightyAxis) {
        this.xEightyAxis = xEightyAxis;
    }

    public void setyEightyAxis(String yEightyAxis) {
        this.yEightyAxis = yEightyAxis;
    }
}
