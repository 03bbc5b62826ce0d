package com.zhangke.websocket;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import com.zhangke.websocket.dispatcher.ResponseDelivery;
import com.zhangke.websocket.response.ErrorResponse;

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
    private final List<SocketListener> listeners = new CopyOnWriteArrayList<>();
    private WebSocketSetting setting;
    private WebSocket socket;
    private boolean connected;
    private boolean stopped;
    private int reconnects;
    private int generation;

    private final ResponseDelivery delivery = new ResponseDelivery() {
        @Override
        public void onConnected() {
            each(SocketListener::onConnected);
        }

        @Override
        public void onConnectFailed(Throwable cause) {
            each(l -> l.onConnectFailed(cause));
        }

        @Override
        public void onDisconnect() {
            each(SocketListener::onDisconnect);
        }

        @Override
        public void onSendDataError(ErrorResponse error) {
            each(l -> l.onSendDataError(error));
        }

        @Override
        public <T> void onMessage(String message, T data) {
            each(l -> l.onMessage(message, data));
        }
    };

    WebSocketManager(WebSocketSetting setting) {
        this.setting = setting;
    }

    /** takes the new setting and connects again */
    public synchronized WebSocketManager reconnect(WebSocketSetting newSetting) {
        setting = newSetting;
        stopped = false;
        reconnects = 0;
        connect();
        return this;
    }

    /**
     * Start and reconnect open the socket, but this stub has no send methods, unlike the library's
     * manager, which sends text, bytes and pings; here the socket only receives.
     */
    public synchronized WebSocketManager start() {
        stopped = false;
        if (socket == null) {
            connect();
        }
        return this;
    }

    public WebSocketManager addListener(SocketListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    public WebSocketManager removeListener(SocketListener listener) {
        listeners.remove(listener);
        return this;
    }

    public synchronized void disConnect() {
        stopped = true;
        generation++;
        if (socket != null) {
            socket.close(1000, "disconnect");
            socket = null;
        }
        if (connected) {
            connected = false;
            delivery.onDisconnect();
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
                SimpleDispatcher dispatcher = setting.getDispatcher();
                if (dispatcher == null) {
                    delivery.onMessage(text, null);
                } else if (setting.isProcessDataOnBackground()) {
                    dispatcher.onMessage(text, delivery);
                } else {
                    main.post(() -> dispatcher.onMessage(text, delivery));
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
            delivery.onDisconnect();
        } else {
            delivery.onConnectFailed(cause);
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
    private void each(Consumer<SocketListener> event) {
        main.post(() -> {
            for (SocketListener l : listeners) {
                event.accept(l);
            }
        });
    }
}
