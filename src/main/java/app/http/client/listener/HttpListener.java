package app.http.client.listener;

import com.hjq.http.listener.OnHttpListener;

/**
 * The snapshot module's name for the HTTP library's result listener (onSucceed / onFail).
 */
public interface HttpListener<T> extends OnHttpListener<T> {
}
