package app.http.client.listener;

import e.l.a.l.e_2;

/**
 * The snapshot module's name for the HTTP library's result listener (onSucceed / onFail).
 */
public interface HttpListener<T> extends e_2<T> {
}
