package e.b0.a.q;

/**
 * Stand-in for the WebSocket library's ErrorResponse (com.zhangke.websocket.response.ErrorResponse).
 * Codes: 0 network error, 1 unknown, 2 not connected.
 */
public class b {

    private int errorCode;
    private String description;
    private e_2<?> responseData;
    private Object reserved;
    private Throwable cause;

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
        responseData = response;
    }

    /** setReserved */
    public void a(Object value) {
        reserved = value;
    }

    /** setCause */
    public void a(Throwable throwable) {
        cause = throwable;
    }

    /** getErrorCode */
    public int c() {
        return errorCode;
    }

    /** getDescription */
    public String b() {
        return description;
    }

    public e_2<?> getResponseData() {
        return responseData;
    }

    public Object getReserved() {
        return reserved;
    }

    public Throwable getCause() {
        return cause;
    }

    /** release() */
    public void g() {
        description = null;
        responseData = null;
        reserved = null;
        cause = null;
    }
}
