package com.zhangke.websocket.response;

/**
 * Stand-in for the WebSocket library's ErrorResponse (com.zhangke.websocket.response.ErrorResponse).
 * Codes: 0 network error, 1 unknown, 2 not connected. Only the code and the description are kept:
 * nothing reads the rest.
 */
public class ErrorResponse {

    private int errorCode;
    private String description;

    public void setErrorCode(int code) {
        errorCode = code;
    }

    public void setDescription(String text) {
        description = text;
    }

    public void setResponseData(Response<?> response) {
    }

    public void setReserved(Object value) {
    }

    public void setCause(Throwable throwable) {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void release() {
        description = null;
    }
}
