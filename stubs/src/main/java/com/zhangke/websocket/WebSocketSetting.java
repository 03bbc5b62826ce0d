package com.zhangke.websocket;

/**
 * Stand-in for the WebSocket library's WebSocketSetting (com.zhangke.websocket.WebSocketSetting).
 */
public class WebSocketSetting {

    private String connectUrl;
    private int connectTimeout = 10000;
    private int connectionLostTimeout = 60;
    private int reconnectFrequency = 10;
    private SimpleDispatcher dispatcher;
    private boolean processDataOnBackground;
    private boolean reconnectWithNetworkChanged;

    public void setConnectUrl(String url) {
        connectUrl = url;
    }

    /** milliseconds */
    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    /** seconds between pings */
    public void setConnectionLostTimeout(int seconds) {
        connectionLostTimeout = seconds;
    }

    /** attempts after a lost connection */
    public void setReconnectFrequency(int count) {
        reconnectFrequency = count;
    }

    public void setResponseProcessDispatcher(SimpleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setProcessDataOnBackground(boolean background) {
        processDataOnBackground = background;
    }

    public void setReconnectWithNetworkChanged(boolean reconnect) {
        reconnectWithNetworkChanged = reconnect;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getConnectionLostTimeout() {
        return connectionLostTimeout;
    }

    public int getReconnectFrequency() {
        return reconnectFrequency;
    }

    public SimpleDispatcher getDispatcher() {
        return dispatcher;
    }

    public boolean isProcessDataOnBackground() {
        return processDataOnBackground;
    }

    public boolean isReconnectWithNetworkChanged() {
        return reconnectWithNetworkChanged;
    }
}
