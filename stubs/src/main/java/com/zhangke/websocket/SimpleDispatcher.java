package com.zhangke.websocket;

import com.zhangke.websocket.dispatcher.ResponseDelivery;
import com.zhangke.websocket.response.ErrorResponse;

/**
 * Stand-in for the WebSocket library's SimpleDispatcher (com.zhangke.websocket.SimpleDispatcher):
 * turns each received text into what the listeners get; by default it hands the text on as it is.
 */
public abstract class SimpleDispatcher {

    public void onMessage(String message, ResponseDelivery delivery) {
        delivery.onMessage(message, null);
    }

    public void onSendDataError(ErrorResponse error, ResponseDelivery delivery) {
        delivery.onSendDataError(error);
    }
}
