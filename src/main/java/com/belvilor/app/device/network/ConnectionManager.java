/*
 * Keeps one process-wide manager that turns connect and disconnect events into NetworkInfo2
 * snapshots and pushes each one to registered observers. onNetworkChanged is the entry point, and
 * it publishes only between start() and stop(); observers can be added or removed at any time. A
 * connected event carries a fresh reading from getNetworkState. A disconnected event carries a new
 * snapshot with only connected set to false.
 */
package com.belvilor.app.device.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import app.context.ApplicationContextHolder;
import app.file.LogUtils;
import lib.common.tools.util.NetworkUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * <p>
 * <b>Description:</b><br>
 * 网络连接状态变化管理，提供查询网络连接状态信息，以及添加网络连接状态监听<br>
 * 网络连接状态变化采用观察者模式，连接和断开时均广播至所有观察者<br>
 */
public class ConnectionManager {
    // default internet type, not wifi
    private static final int DEFAULT_TYPE = 0;

    /**
     * 网络连接状态被观察者
     */
    private class StateObservable extends Observable {
        public void publish(NetworkInfo2 state) {
            // Observable.notifyObservers does nothing unless the changed flag is set, and it
            // clears the flag afterwards, so both calls are needed on every publish.
            setChanged();
            notifyObservers(state);
        }
    }

    /**
     * 类实例
     */
    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the JVM initialises this holder class.
         */
        private static ConnectionManager INSTANCE = new ConnectionManager();
    }

    /**
     * 获取网络连接状态管理类实例
     */
    public static ConnectionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private StateObservable stateObservable; // 网络连接状态被观察者
    private boolean started = false;

    /**
     * 通知网络连接状态断开
     */
    private void notifyDisconnected() {
        LogUtils.debug("Enter");

        NetworkInfo2 state = new NetworkInfo2();
        state.connected = false;
        stateObservable.publish(state);
    }

    /**
     * 通知网络已连接
     */
    private void notifyConnected() {
        LogUtils.debug("Enter");

        NetworkInfo2 state = getNetworkState();
        // Set to true even when getNetworkState found no active network, so the snapshot follows
        // the event rather than the query.
        state.connected = true;
        stateObservable.publish(state);
    }

    /**
     * 添加网络状态变化监听者
     */
    public void addListener(Observer observer) {
        stateObservable.addObserver(observer);
    }

    /**
     * 删除网络状态变化监听者
     */
    public void removeListener(Observer observer) {
        stateObservable.deleteObserver(observer);
    }

    /**
     * 启动网络连接状态监控
     */
    public void start() {
        started = true;
    }

    /**
     * 网络连接状态管理构造方法
     */
    private ConnectionManager() {
        stateObservable = new StateObservable();
    }

    /**
     * 响应网络变化广播
     *
     * @param isConn 是否已连接
     */
    public void onNetworkChanged(boolean isConn) {
        LogUtils.debug("isConn:" + isConn);
        // Events that arrive before start() or after stop() are logged and dropped, not queued.
        if (!started) {
            LogUtils.debug("manager not working");
            return;
        }
        if (isConn) {
            notifyConnected();
        } else {
            notifyDisconnected();
        }
    }

    /**
     * 停止网络连接状态监控
     */
    public void stop() {
        started = false;
    }

    /**
     * 获取当前链接状态
     */
    public NetworkInfo2 getNetworkState() {
        NetworkInfo2 result = new NetworkInfo2();
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(ApplicationContextHolder.instance.getContext());
        // With no active network the result has connected false, and its other fields keep the
        // values a new NetworkInfo2 starts with.
        if (null == info) {
            LogUtils.error("get NetworkInfo return null");
            result.connected = false;
            return result;
        }
        result.connected = true;

        // check is wifi
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            result.wifi = true;
            WifiInfo wifiInfo = NetworkUtils.getWifiInfo(ApplicationContextHolder.instance.getContext());
            if (null != wifiInfo) {
                result.ssid = wifiInfo.getSSID(); // wifi ssid
            }
        } else if (info.getType() == DEFAULT_TYPE) {
            result.wifi = false;
            result.subtype = info.getSubtype();
        }
        return result;
    }
}
