package com.zhangke.websocket.response;

/**
 * Stand-in for the WebSocket library's Response (com.zhangke.websocket.response.Response).
 */
public class Response<T> {

    private T data;

    public void setResponseData(T data) {
        this.data = data;
    }

    public T getResponseData() {
        return data;
    }
}
