/*
 * Reads the active network, and the Wi-Fi connection, from the system services. isConnected is
 * true only when there is an active network and it reports itself as connected. A null context or
 * a missing service gives null, or false, from the first two methods.
 */
package lib.common.tools.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Reads the active network from the system services; a null context reads as no network. */
public class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static WifiInfo getWifiInfo(Context context) {
        // Here the context must not be null. The Wi-Fi service is taken from the application
        // context rather than from the caller's context.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }
}
