package e.b0.a;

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
public final class k_2 {

    private static WebSocketManager manager;
    private static BroadcastReceiver networkReceiver;

    private k_2() {
    }

    /** init(setting): the default manager, made on first use */
    public static synchronized WebSocketManager a(m_2 setting) {
        if (manager == null) {
            manager = new WebSocketManager(setting);
        }
        return manager;
    }

    /** getDefault() */
    public static synchronized WebSocketManager d() {
        return manager;
    }

    /** registerNetworkChangedReceiver */
    public static synchronized void a(Context context) {
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                WebSocketManager current = d();
                if (info != null && info.isConnected() && current != null) {
                    current.onNetworkAvailable();
                }
            }
        };
        context.getApplicationContext().registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** unregisterNetworkChangedReceiver */
    public static synchronized void b(Context context) {
        if (networkReceiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            networkReceiver = null;
        }
    }
}
