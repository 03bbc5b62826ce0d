package e.b0.a;

/**
 * Stand-in for the WebSocket library's WebSocketSetting (com.zhangke.websocket.WebSocketSetting).
 */
public class m_2 {

    private String connectUrl;
    private int connectTimeout = 10000;
    private int connectionLostTimeout = 60;
    private int reconnectFrequency = 10;
    private f_2 dispatcher;
    private boolean processDataOnBackground;
    private boolean reconnectWithNetworkChanged;

    /** setConnectUrl */
    public void a(String url) {
        connectUrl = url;
    }

    /** setConnectTimeout (milliseconds) */
    public void a(int millis) {
        connectTimeout = millis;
    }

    /** setConnectionLostTimeout (seconds between pings) */
    public void b(int seconds) {
        connectionLostTimeout = seconds;
    }

    /** setReconnectFrequency (attempts after a lost connection) */
    public void c(int count) {
        reconnectFrequency = count;
    }

    /** setResponseProcessDispatcher */
    public void a(f_2 dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** setProcessDataOnBackground */
    public void a(boolean background) {
        processDataOnBackground = background;
    }

    /** setReconnectWithNetworkChanged */
    public void b(boolean reconnect) {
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

    public f_2 getDispatcher() {
        return dispatcher;
    }

    public boolean isProcessDataOnBackground() {
        return processDataOnBackground;
    }

    public boolean isReconnectWithNetworkChanged() {
        return reconnectWithNetworkChanged;
    }
}
