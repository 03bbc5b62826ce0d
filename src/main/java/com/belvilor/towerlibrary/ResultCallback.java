package com.belvilor.towerlibrary;

/**
 * Result of one BelvilorSdk call, delivered on the main thread. success is true when the server
 * answered resultCode "0"; code is the mapped result code (0 on success, the server's code, the HTTP
 * status, or 520 with no network). result is the parsed reply, or for String results the value on
 * success and the server's message on failure.
 */
public interface ResultCallback<T> {
    void onResult(boolean success, int code, T result);
}
