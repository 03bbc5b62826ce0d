package ext.lib.core.exception;

import java.io.IOException;

/**
 * A failed request with the platform's result code, such as 100003 when the session has expired.
 */
public class HttpCodeException extends IOException {

    private final int code;

    public HttpCodeException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
