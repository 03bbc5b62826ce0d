package com.zhangke.websocket.response;

/**
 * Stand-in for the WebSocket library's ResponseFactory (com.zhangke.websocket.response.ResponseFactory).
 */
public final class ResponseFactory {

    private ResponseFactory() {
    }

    /**
     * This stub always makes a new ErrorResponse, unlike the library, which reuses a pooled one
     * first.
     */
    public static ErrorResponse createErrorResponse() {
        return new ErrorResponse();
    }

    public static Response<String> createTextResponse() {
        return new Response<>();
    }
}
