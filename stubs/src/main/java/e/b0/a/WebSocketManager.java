package e.b0.a;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import e.b0.a.o.e_2;
import e.b0.a.q.b;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for the WebSocket library's WebSocketManager (com.zhangke.websocket.WebSocketManager),
 * on okhttp's WebSocket: connects to the setting's URL, passes each text through the setting's
 * dispatcher to the listeners (on the main thread), and reconnects after a lost connection up to
 * the setting's reconnect count.
 */
public final class WebSocketManager {

    private static final long RECONNECT_DELAY_MS = 2000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<h_2> listeners = new CopyOnWriteArrayList<>();
    private m_2 setting;
    private WebSocket socket;
    private boolean connected;
    private boolean stopped;
    private int reconnects;
    private int generation;

    private final e_2 delivery = new e_2() {
        @Override
        public void onConnected() {
            each(h_2::onConnected);
        }

        @Override
        public void a(Throwable cause) {
            each(l -> l.a(cause));
        }

        @Override
        public void a() {
            each(h_2::a);
        }

        @Override
        public void a(b error) {
            each(l -> l.a(error));
        }

        @Override
        public <T> void a(String message, T data) {
            each(l -> l.a(message, data));
        }
    };

    WebSocketManager(m_2 setting) {
        this.setting = setting;
    }

    /** reconnect(setting): takes the new setting and connects again */
    public synchronized WebSocketManager a(m_2 newSetting) {
        setting = newSetting;
        stopped = false;
        reconnects = 0;
        connect();
        return this;
    }

    /** start() */
    public synchronized WebSocketManager start() {
        stopped = false;
        if (socket == null) {
            connect();
        }
        return this;
    }

    /** addListener */
    public WebSocketManager a(h_2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    /** removeListener */
    public WebSocketManager b(h_2 listener) {
        listeners.remove(listener);
        return this;
    }

    /** disConnect() */
    public synchronized void b() {
        stopped = true;
        generation++;
        if (socket != null) {
            socket.close(1000, "disconnect");
            socket = null;
        }
        if (connected) {
            connected = false;
            delivery.a();
        }
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    synchronized void onNetworkAvailable() {
        if (!stopped && !connected && setting != null && setting.isReconnectWithNetworkChanged()) {
            reconnects = 0;
            connect();
        }
    }

    private synchronized void connect() {
        if (socket != null) {
            socket.cancel();
            socket = null;
        }
        connected = false;
        final int gen = ++generation;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(setting.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .pingInterval(Math.max(0, setting.getConnectionLostTimeout()), TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(setting.getConnectUrl()).build();
        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (WebSocketManager.this) {
                    if (gen != generation) {
                        return;
                    }
                    connected = true;
                    reconnects = 0;
                }
                delivery.onConnected();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (gen != generation) {
                    return;
                }
                f_2 dispatcher = setting.getDispatcher();
                if (dispatcher == null) {
                    delivery.a(text, null);
                } else if (setting.isProcessDataOnBackground()) {
                    dispatcher.a(text, delivery);
                } else {
                    main.post(() -> dispatcher.a(text, delivery));
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                lost(gen, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                lost(gen, t);
            }
        });
    }

    private void lost(int gen, Throwable cause) {
        boolean wasConnected;
        synchronized (this) {
            if (gen != generation) {
                return;
            }
            wasConnected = connected;
            connected = false;
            socket = null;
        }
        if (wasConnected) {
            delivery.a();
        } else {
            delivery.a(cause);
        }
        synchronized (this) {
            if (!stopped && reconnects < setting.getReconnectFrequency()) {
                reconnects++;
                main.postDelayed(() -> {
                    synchronized (WebSocketManager.this) {
                        if (!stopped && gen == generation) {
                            connect();
                        }
                    }
                }, RECONNECT_DELAY_MS);
            }
        }
    }

    /** hands one event to every listener, on the main thread */
    private void each(Consumer<h_2> event) {
        main.post(() -> {
            for (h_2 l : listeners) {
                event.accept(l);
            }
        });
    }
}
