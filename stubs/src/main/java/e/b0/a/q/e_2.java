package e.b0.a.q;

/**
 * Stand-in for the WebSocket library's Response (com.zhangke.websocket.response.Response).
 */
public class e_2<T> {

    private T data;

    /** setResponseData */
    public void a(T data) {
        this.data = data;
    }

    /** getResponseData */
    public T b() {
        return data;
    }
}
