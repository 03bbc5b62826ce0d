package com.hjq.http.model;

/**
 * Stand-in for EasyHttp's BodyType (com.hjq.http.model.BodyType).
 */
public enum BodyType {
    FORM,
    JSON
}
