package e.b0.a.q;

/**
 * Stand-in for the WebSocket library's ResponseFactory (com.zhangke.websocket.response.ResponseFactory).
 */
public final class f_2 {

    private f_2() {
    }

    /** createErrorResponse */
    public static b b() {
        return new b();
    }

    /** createTextResponse */
    public static e_2<String> e() {
        return new e_2<>();
    }
}
