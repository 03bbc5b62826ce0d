package com.hjq.http.listener;

/**
 * Stand-in for EasyHttp's OnHttpListener (com.hjq.http.listener.OnHttpListener); both calls come
 * on the main thread.
 */
public interface OnHttpListener<T> {

    void onSucceed(T result);

    void onFail(Exception e);
}
