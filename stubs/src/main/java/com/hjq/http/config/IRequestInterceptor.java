package com.hjq.http.config;

import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

/**
 * Stand-in for EasyHttp's IRequestInterceptor (com.hjq.http.config.IRequestInterceptor): sees
 * every request's host, path, parameters and headers before it is sent.
 */
public interface IRequestInterceptor {

    void intercept(String host, String path, HttpParams params, HttpHeaders headers);
}
