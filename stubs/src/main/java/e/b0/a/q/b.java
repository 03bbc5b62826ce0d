package e.b0.a.q;

/**
 * Stand-in for the WebSocket library's ErrorResponse (com.zhangke.websocket.response.ErrorResponse).
 * Codes: 0 network error, 1 unknown, 2 not connected. Only the code and the description are kept:
 * nothing reads the rest.
 */
public class b {

    private int errorCode;
    private String description;

    /** setErrorCode */
    public void a(int code) {
        errorCode = code;
    }

    /** setDescription */
    public void a(String text) {
        description = text;
    }

    /** setResponseData */
    public void a(e_2<?> response) {
    }

    /** setReserved */
    public void a(Object value) {
    }

    /** setCause */
    public void a(Throwable throwable) {
    }

    /** getErrorCode */
    public int c() {
        return errorCode;
    }

    /** getDescription */
    public String b() {
        return description;
    }

    /** release() */
    public void g() {
        description = null;
    }
}
