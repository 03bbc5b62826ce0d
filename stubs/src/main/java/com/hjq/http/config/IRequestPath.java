package com.hjq.http.config;

/**
 * Stand-in for EasyHttp's IRequestPath (com.hjq.http.config.IRequestPath). The default is no
 * path between host and API.
 */
public interface IRequestPath {

    default String getPath() {
        return "";
    }
}
