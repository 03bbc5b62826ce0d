/*
 * Stores two doubles, dX and dXInit, for a device's current azimuth and extends BaseBean. Both
 * values are 0.0 until set and are stored and returned as given.
 */
package com.belvilor.http.protocol.ptz;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 设备当前方位信息
 *
 */
public class DeviceAzimuthResponse extends BaseBean {

    private double dX;
    private double dXInit;

    public double getdX() {
        return dX;
    }

    public double getdXInit() {
        return dXInit;
    }

    public void setdX(double dX) {
        this.dX = dX;
    }

    public void setdXInit(double dXInit) {
        this.dXInit = dXInit;
    }
}
