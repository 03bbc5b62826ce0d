package com.zhangke.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the WebSocket library's WebSocketHandler (com.zhangke.websocket.WebSocketHandler):
 * the default connection and the network-change receiver that reconnects it.
 */
public final class WebSocketHandler {

    private static WebSocketManager manager;
    private static BroadcastReceiver networkReceiver;

    private WebSocketHandler() {
    }

    /** the default manager, made on first use */
    public static synchronized WebSocketManager init(WebSocketSetting setting) {
        if (manager == null) {
            manager = new WebSocketManager(setting);
        }
        return manager;
    }

    public static synchronized WebSocketManager getDefault() {
        return manager;
    }

    public static synchronized void registerNetworkChangedReceiver(Context context) {
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                WebSocketManager current = getDefault();
                if (info != null && info.isConnected() && current != null) {
                    current.onNetworkAvailable();
                }
            }
        };
        // This stub registers without checking the ACCESS_NETWORK_STATE permission, unlike the
        // library, which checks it first and only logs an error when it is missing.
        context.getApplicationContext().registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregisterNetworkChangedReceiver(Context context) {
        if (networkReceiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            networkReceiver = null;
        }
    }
}
