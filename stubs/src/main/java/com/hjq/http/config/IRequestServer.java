package com.hjq.http.config;

import com.hjq.http.model.BodyType;

/**
 * Stand-in for EasyHttp's IRequestServer (com.hjq.http.config.IRequestServer): host, path and
 * body type of every request.
 */
public interface IRequestServer extends IRequestPath {

    String getHost();

    BodyType getType();
}
