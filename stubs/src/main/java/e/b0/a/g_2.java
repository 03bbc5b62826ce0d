package e.b0.a;

import e.b0.a.q.b;

/**
 * Stand-in for the WebSocket library's SimpleListener (com.zhangke.websocket.SimpleListener): a
 * SocketListener that ignores every event.
 */
public abstract class g_2 implements h_2 {

    @Override
    public void onConnected() {
    }

    @Override
    public void a(Throwable cause) {
    }

    @Override
    public void a() {
    }

    @Override
    public void a(b error) {
    }

    @Override
    public <T> void a(String message, T data) {
    }
}
