package app.http.core.listener;

import com.hjq.http.listener.OnHttpListener;

/**
 * The view modules' name for the HTTP library's result listener (onSucceed / onFail).
 */
public interface HttpCallback<T> extends OnHttpListener<T> {
}
