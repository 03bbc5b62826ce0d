package com.zhangke.websocket.dispatcher;

import com.zhangke.websocket.SocketListener;

/**
 * Stand-in for the WebSocket library's ResponseDelivery
 * (com.zhangke.websocket.dispatcher.ResponseDelivery): hands the dispatcher's results to every
 * registered listener.
 */
public interface ResponseDelivery extends SocketListener {
}
