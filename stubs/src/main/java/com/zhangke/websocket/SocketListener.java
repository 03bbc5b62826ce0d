package com.zhangke.websocket;

import com.zhangke.websocket.response.ErrorResponse;

/**
 * Stand-in for the WebSocket library's SocketListener (com.zhangke.websocket.SocketListener).
 */
public interface SocketListener {

    /**
     * The library's listener also has calls for binary messages, pings and pongs, which this stub
     * lacks.
     */
    void onConnected();

    void onConnectFailed(Throwable cause);

    void onDisconnect();

    void onSendDataError(ErrorResponse error);

    <T> void onMessage(String message, T data);
}
