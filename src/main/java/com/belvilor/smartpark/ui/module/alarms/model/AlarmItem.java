/*
 * Mutable holder pairing a device name with a device code. Both values come from the constructor
 * and can be replaced later through the setters, with no null or empty checks.
 */
package com.belvilor.smartpark.ui.module.alarms.model;

public class AlarmItem {

    private String deviceName;

    private String deviceCode;

    /**
     * Arguments are stored as given, name first, then code.
     */
    public AlarmItem(String deviceName, String deviceCode) {

        this.deviceName = deviceName;

        this.deviceCode = deviceCode;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
