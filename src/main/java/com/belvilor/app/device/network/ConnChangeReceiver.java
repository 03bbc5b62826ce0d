/*
 * Relays the system connectivity-change broadcast to the ConnectionManager singleton, passing only
 * whether the device is connected now.
 */
package com.belvilor.app.device.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.file.LogUtils;
import lib.common.tools.util.NetworkUtils;
import app.device.StringUtils;

public class ConnChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.info("action: " + action);
        // Every action is logged, but only the connectivity action is forwarded; any other action
        // ends here.
        if (StringUtils.isEqual(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean isConn = NetworkUtils.isConnected(context);
            ConnectionManager.getInstance().onNetworkChanged(isConn);
        }
    }
}
