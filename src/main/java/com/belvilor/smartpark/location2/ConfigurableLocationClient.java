/*
 * Wraps an AMap location client whose options are fixed at construction through the nested
 * Builder. build copies every builder value into the instance, then creates the client and
 * registers the instance as its listener. Fixes therefore flow from startLocation to
 * onLocationChanged and on to the optional LocationCallback. Separately, requestLocationPermission
 * asks for coarse and fine location through a BaseActivity and reports the outcome, together with
 * whether location services are on, to the optional LocationStatusCallback. destroy releases the
 * client, after which start and stop do nothing.
 */
package com.belvilor.smartpark.location2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.permission.PermissionCallback;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationClientOption.GeoLanguage;
import com.amap.api.location.AMapLocationListener;

import app.file.LogUtils;

/**
 * 可配置位置客户端
 */
public class ConfigurableLocationClient implements AMapLocationListener {

    public static int logCode = 0x307;

    private static final String TAG = "ConfigurableLocationClient";

    /**
     * 上下文
     */
    private Context context;

    /**
     * 位置变化回调
     */
    private LocationCallback listener;

    /**
     * 位置状态回调
     */
    private LocationStatusCallback statusCallback;
    private AMapLocationClient client;
    private AMapLocationClientOption clientOption;
    /**
     * These defaults match the Builder's and are all replaced by applyBuilder before the client is
     * created.
     */
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean gpsFirst = false;
    private long timeout = 30000;
    private long httpTimeOut = 30000;
    private long interval = 2000;
    private boolean needAddress = true;
    private boolean onceLocation = false;
    private boolean onceLocationLatest = false;
    private AMapLocationProtocol protocol = AMapLocationProtocol.HTTP;
    private boolean sensorEnable = false;
    private boolean wifiScan = true;
    private boolean locationCacheEnable = true;
    private GeoLanguage geoLanguage = GeoLanguage.DEFAULT;

    /**
     * 创建定位选项
     */
    private AMapLocationClientOption createClientOption() {
        // Reads only instance fields, so it must run after applyBuilder has copied the builder
        // values. The protocol is set through a static method, so it applies to every AMap option
        // in the process, not only this one.
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.setLocationMode(locationMode);
        // 设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
        // 注意：只有在高精度模式下的单次定位有效，其他方式无效
        option.setGpsFirst(gpsFirst);
        // 设置网络请求超时时间
        option.setHttpTimeOut(httpTimeOut);
        // 设置定位间隔,单位毫秒,默认为2000ms，最低1000ms
        option.setInterval(interval);
        // 设置是否需要显示地址信息
        option.setNeedAddress(needAddress);
        // 设置是否只定位一次,默认为false
        option.setOnceLocation(onceLocation);
        // 判断是否需要最新定位结果
        option.setOnceLocationLatest(onceLocationLatest);
        // 设置定位协议
        AMapLocationClientOption.setLocationProtocol(protocol);
        // 选用传感器辅助定位
        option.setSensorEnable(sensorEnable);
        // 设置是否允许WIFI扫描
        option.setWifiScan(wifiScan);
        // 设置是否返回缓存数据
        option.setLocationCacheEnable(locationCacheEnable);
        // 设置逆地理信息的语言
        option.setGeoLanguage(geoLanguage);
        return option;
    }

    /**
     * 创建定位客户端
     */
    private void initClient() {
        // Only the application context is handed to the client, even when the builder received an
        // activity; a null builder context fails here.
        client = new AMapLocationClient(context.getApplicationContext());
        clientOption = new AMapLocationClientOption();
        clientOption = createClientOption();
        // Options and listener are both set before any startLocation call, which the constructor
        // guarantees.
        client.setLocationOption(clientOption);

        client.setLocationListener(this);
    }

    /**
     * 获取定位客户端
     *
     * @return 定位客户端
     */
    public AMapLocationClient getClient() {
        return client;
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // Logged at error level on every call; after destroy the client is null and the call does
        // nothing.
        LogUtils.error(TAG, " AMapLocationListener startLocation : " + client);
        if (null != client) {
            client.startLocation();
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

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Every result is forwarded unchanged, including failed fixes; nothing here stops the
        // client, so ending updates is up to the caller. Without a listener the result is dropped.
        if (null != listener) {
            listener.onLocationChanged(location);
        }
    }

    private ConfigurableLocationClient(Builder builder) {
        // Order matters: initClient reads the context and the option fields that applyBuilder
        // sets.
        applyBuilder(builder);
        initClient();
    }

    private void applyBuilder(Builder builder) {
        context = builder.context;
        locationMode = builder.locationMode;
        gpsFirst = builder.gpsFirst;
        timeout = builder.timeout;
        httpTimeOut = builder.httpTimeOut;
        interval = builder.interval;
        needAddress = builder.needAddress;
        onceLocation = builder.onceLocation;
        onceLocationLatest = builder.onceLocationLatest;
        protocol = builder.protocol;
        sensorEnable = builder.sensorEnable;
        wifiScan = builder.wifiScan;
        locationCacheEnable = builder.locationCacheEnable;
        geoLanguage = builder.geoLanguage;
        listener = builder.listener;
        // Callbacks are captured once; the client has no setters to change them later.
        statusCallback = builder.statusCallback;
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Nulling the client makes later start, stop and destroy calls no-ops; a new client needs
        // a new build.
        if (null != client) {
            client.stopLocation();
            client.onDestroy();
            client = null;
            clientOption = null;
        }
    }

    /**
     * 定位服务（GPS或网络）是否打开
     *
     * @return 是否打开
     */
    public boolean isLocationEnabled(Context context) {
        // Uses the passed context, not the stored one. Returns true if either the GPS or the
        // network provider is on, so a device with only network location counts as enabled.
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
        // The settings screen's result returns to this activity's onActivityResult, with
        // requestSet as the request code.
        activity.startActivityForResult(intent, requestSet);
    }

    /**
     * 进行动态权限请求
     *
     * @param activity 基础activity
     */
    public void requestLocationPermission(BaseActivity activity) {
        // With no activity the request is skipped and no status callback fires.
        if (activity == null) {
            return;
        }
        // The status callback is optional throughout; onRequestStart forwards to
        // onPermissionRequesting, while both outcomes go through notifyPermissionResult with the
        // grant flag.
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onRequestStart() {
                Log.d(TAG, "onPermissionRequesting: \u6743\u9650\u6b63\u5728\u8bf7\u6c42");
                if (null != statusCallback) {
                    statusCallback.onPermissionRequesting();
                }
            }

            @Override
            public void onDenied() {
                Log.d(TAG, "onPermissionRequesting: \u6743\u9650\u62d2\u7edd");
                notifyPermissionResult(activity, false);
            }

            @Override
            public void onGranted() {
                Log.d(TAG, "onPermissionRequesting: \u6743\u9650\u5141\u8bb8");
                notifyPermissionResult(activity, true);
            }
        };

        // Coarse and fine location are requested together in a single call.
        activity.requestPermissions(callback, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION});
    }

    private void notifyPermissionResult(BaseActivity activity, boolean hasPermission) {
        // Service state is checked even when permission is denied, so the callback always gets
        // both flags. For example, granted with GPS and network off reports (true, false).
        boolean enabled = isLocationEnabled(activity);
        Log.d(TAG, "checkPermission: \u662f\u5426\u5f00\u542f\u4e86\u5b9a\u4f4d " + enabled);
        if (null != statusCallback) {
            statusCallback.onLocationStatusChanged(hasPermission, enabled);
        }
    }

    /**
     * Holds the same fields and defaults as the client; only the context is required, and every
     * setter returns the builder for chaining.
     */
    public static class Builder {

        /**
         * 上下文
         */
        private Context context;
        /**
         * 位置变化回调
         */
        private LocationCallback listener;

        /**
         * 位置状态回调
         */
        private LocationStatusCallback statusCallback;
        private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
        private boolean gpsFirst = false;
        /**
         * Times are in milliseconds: 30000 is 30 seconds for the timeouts, and 2000 is a 2 second
         * update interval.
         */
        private long timeout = 30000;
        private long httpTimeOut = 30000;
        private long interval = 2000;
        private boolean needAddress = true;
        private boolean onceLocation = false;
        private boolean onceLocationLatest = false;
        private AMapLocationProtocol protocol = AMapLocationProtocol.HTTP;
        private boolean sensorEnable = false;
        private boolean wifiScan = true;
        private boolean locationCacheEnable = true;
        private GeoLanguage geoLanguage = GeoLanguage.DEFAULT;

        public Builder(Context context) {
            // Kept as given; the client later uses only its application context.
            this.context = context;
        }

        public Builder setLocationMode(AMapLocationMode locationMode) {
            this.locationMode = locationMode;
            return this;
        }

        public Builder setHttpTimeOut(long httpTimeOut) {
            this.httpTimeOut = httpTimeOut;
            return this;
        }

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder setNeedAddress(boolean needAddress) {
            this.needAddress = needAddress;
            return this;
        }

        public Builder setOnceLocationLatest(boolean onceLocationLatest) {
            this.onceLocationLatest = onceLocationLatest;
            return this;
        }

        public Builder setSensorEnable(boolean sensorEnable) {
            this.sensorEnable = sensorEnable;
            return this;
        }

        public Builder setOnceLocation(boolean onceLocation) {
            this.onceLocation = onceLocation;
            return this;
        }

        public Builder setWifiScan(boolean wifiScan) {
            this.wifiScan = wifiScan;
            return this;
        }

        public Builder setGpsFirst(boolean gpsFirst) {
            this.gpsFirst = gpsFirst;
            return this;
        }

        public Builder setLocationCacheEnable(boolean locationCacheEnable) {
            this.locationCacheEnable = locationCacheEnable;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setProtocol(AMapLocationProtocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder setGeoLanguage(GeoLanguage geoLanguage) {
            this.geoLanguage = geoLanguage;
            return this;
        }

        public Builder setListener(LocationCallback listener) {
            this.listener = listener;
            return this;
        }

        public Builder setStatusCallback(LocationStatusCallback statusCallback) {
            this.statusCallback = statusCallback;
            return this;
        }

        public ConfigurableLocationClient build() {
            // Each call creates a separate instance with its own AMap client.
            return new ConfigurableLocationClient(this);
        }
    }
}
