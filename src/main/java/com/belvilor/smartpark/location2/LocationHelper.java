/*
 * Provides a shared AMap location client with fixed options whose listeners are one-shot: each
 * result goes to every listener registered at that moment, and then the list is emptied. The first
 * successful fix also stops the client, so callers add a listener and call startLocation each time
 * they need a position. getInstance and getDefaultInstance share one static instance. destroy
 * releases the client and clears that instance, so the next lookup builds a fresh one.
 */
package com.belvilor.smartpark.location2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.belvilor.smartpark.MyApplication;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位助手：定位成功后停止定位，并通知且清空所有监听
 */
public class LocationHelper implements AMapLocationListener {

    public static int logCode = 0x307;

    private static final String TAG = "LocationHelper";

    private Context context;

    /**
     * Duplicates are allowed, so a listener added twice is called twice for the next result.
     */
    private List<LocationCallback> listeners = new ArrayList<>();

    private AMapLocationClient client;

    private AMapLocationClientOption clientOption;

    private static LocationHelper instance;

    /**
     * The constructor is public, so creating one directly gives a separate client outside the
     * shared instance.
     */
    public LocationHelper(Context context) {
        this.context = context;
        listeners.clear();
        initClient();
    }

    public static LocationHelper getInstance(Context context) {
        // The context is used only when the instance is first created; later calls return the
        // existing one whatever context they pass.
        if (null == instance) {
            instance = new LocationHelper(context);
        }

        return instance;
    }

    /**
     * 创建定位选项
     */
    private AMapLocationClientOption createClientOption() {
        // Unlike the configurable client, these options are fixed: 1000 ms updates, the latest fix
        // wanted, and the cache disabled, so results are not served from the location cache.
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
        // 注意：只有在高精度模式下的单次定位有效，其他方式无效
        option.setGpsFirst(false);
        // 设置网络请求超时时间
        option.setHttpTimeOut(30000);
        // 设置定位间隔,单位毫秒,默认为2000ms，最低1000ms
        option.setInterval(1000);
        // 设置是否需要显示地址信息
        option.setNeedAddress(true);
        // 设置是否只定位一次,默认为false
        option.setOnceLocation(false);
        // 判断是否需要最新定位结果
        option.setOnceLocationLatest(true);
        // 设置定位协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // 选用传感器辅助定位
        option.setSensorEnable(false);
        // 设置是否允许WIFI扫描
        option.setWifiScan(true);
        // 设置是否返回缓存数据
        option.setLocationCacheEnable(false);
        // 设置逆地理信息的语言
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return option;
    }

    /**
     * 定位助手
     *
     * @return 定位助手实例
     */
    public static LocationHelper getDefaultInstance() {
        if (instance == null) {
            instance = new LocationHelper(MyApplication.getAppContext());
        }

        return instance;
    }

    /**
     * 创建定位客户端
     */
    private void initClient() {
        client = new AMapLocationClient(context.getApplicationContext());
        clientOption = new AMapLocationClientOption();
        clientOption = createClientOption();
        client.setLocationOption(clientOption);

        client.setLocationListener(this);
    }

    /**
     * 添加定位回调监听
     *
     * @param listener 添加的监听
     */
    public void addListener(LocationCallback listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    /**
     * 移除定位回调监听
     *
     * @param listener 要删除的监听
     */
    public void removeListener(LocationCallback listener) {
        if (null != listener) {
            // Removes one occurrence; a listener that has already received its result is gone
            // anyway.
            listeners.remove(listener);
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (null != client) {
            client.stopLocation();
        }
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        LogUtils.error(TAG, " AMapLocationListener startLocation : " + client);
        if (null != client) {
            client.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Success means a non-null location with error code 0; failures leave the client running
        // at its 1000 ms interval, so a later update can still succeed.
        if (location != null && location.getErrorCode() == 0) {
            LogUtils.error(TAG, " onLocationChanged location success, stopLocation.");
            client.stopLocation();
        }

        // Every callback is delivered, including failures and a null location, and the list is
        // cleared before delivery. Each listener therefore gets exactly one result and must be added again for
        // the next one, even though a failed fix leaves the client running.
        if (!CollectionUtils.isEmpty(listeners)) {
            // Copying before clearing lets a listener add itself again from inside its callback;
            // it lands in the emptied list and waits for the next result instead of changing the
            // list being iterated.
            List<LocationCallback> pending = new ArrayList<>(listeners);
            listeners.clear();
            for (LocationCallback listener : pending) {
                listener.onLocationChanged(location);
            }
        }
    }

    /**
     * 销毁定位客户端并清除单例
     */
    public void destroy() {
        // The static instance is cleared only when a client existed, so a second destroy does
        // nothing; other references to this object keep a null client, and their start and stop
        // calls do nothing.
        if (null != client) {
            client.stopLocation();
            client.onDestroy();
            client = null;
            clientOption = null;
            instance = null;
        }
    }

    /**
     * 定位服务（GPS或网络）是否打开
     *
     * @return 是否打开
     */
    public boolean isLocationEnabled(Context context) {
        // Checks the passed context; returns true when either the GPS or the network provider is
        // enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGps || isNetwork;
    }

    /**
     * gps未开启，打开进行设置
     *
     * @param activity   相关activity
     * @param requestSet 请求码
     */
    public void openLocationSettings(Activity activity, int requestSet) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestSet);
    }
}
