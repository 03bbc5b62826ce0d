package app.http.core.listener;

import e.l.a.l.e_2;

/**
 * The view modules' name for the HTTP library's result listener (onSucceed / onFail).
 */
public interface HttpCallback<T> extends e_2<T> {
}
