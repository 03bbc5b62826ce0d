package com.belvilor.app.device.network;

/** The network state that ConnectionManager reports: connected, Wi-Fi (with its SSID) or a mobile subtype. */
public class NetworkInfo2 {
    public boolean connected;
    public boolean wifi;
    public String ssid;
    public int subtype;

    public boolean isConnected() {
        return connected;
    }

    public boolean isWifi() {
        return wifi;
    }

    /** "WIFI", "MOBILE" or "NONE", as shown to the user. */
    public String getTypeName() {
        return !connected ? "NONE" : wifi ? "WIFI" : "MOBILE";
    }
}
