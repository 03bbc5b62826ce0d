package com.hjq.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for EasyHttp's HttpParams (com.hjq.http.model.HttpParams).
 */
public final class HttpParams {

    private final Map<String, Object> params = new LinkedHashMap<>();

    /** A null value removes nothing and is left out of the request. */
    public void put(String key, Object value) {
        if (key != null) {
            params.put(key, value);
        }
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
