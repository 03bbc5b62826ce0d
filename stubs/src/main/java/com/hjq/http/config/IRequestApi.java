package com.hjq.http.config;

/**
 * Stand-in for EasyHttp's IRequestApi (com.hjq.http.config.IRequestApi): the request path of an
 * API object, whose instance fields are the request's parameters.
 */
public interface IRequestApi {

    String getApi();
}
