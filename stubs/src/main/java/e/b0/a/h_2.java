package e.b0.a;

import e.b0.a.q.b;

/**
 * Stand-in for the WebSocket library's SocketListener (com.zhangke.websocket.SocketListener),
 * under the obfuscated names its callers use.
 */
public interface h_2 {

    void onConnected();

    /** onConnectFailed */
    void a(Throwable cause);

    /** onDisconnect */
    void a();

    /** onSendDataError */
    void a(b error);

    /** onMessage(String, data) */
    <T> void a(String message, T data);
}
