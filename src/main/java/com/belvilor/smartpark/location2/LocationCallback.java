package com.belvilor.smartpark.location2;

import com.amap.api.location.AMapLocation;

/**
 * 位置回调接口
 */
public interface LocationCallback {

    /**
     * 位置变化回调
     *
     * @param location 位置信息
     */
    void onLocationChanged(AMapLocation location);
}
