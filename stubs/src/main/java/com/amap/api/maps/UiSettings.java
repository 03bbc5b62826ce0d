package com.amap.api.maps;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.UiSettings).
 */
public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
