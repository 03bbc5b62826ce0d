package com.zhangke.websocket;

import com.zhangke.websocket.response.ErrorResponse;

/**
 * Stand-in for the WebSocket library's SimpleListener (com.zhangke.websocket.SimpleListener): a
 * SocketListener that ignores every event.
 */
public abstract class SimpleListener implements SocketListener {

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectFailed(Throwable cause) {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onSendDataError(ErrorResponse error) {
    }

    @Override
    public <T> void onMessage(String message, T data) {
    }
}
