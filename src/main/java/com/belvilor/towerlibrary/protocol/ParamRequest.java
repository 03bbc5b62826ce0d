package com.belvilor.towerlibrary.protocol;

import core.common.net.json.bean.JsonUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of named fields, for the calls that have no request class of their own. Beans are
 * written with their toJson, collections as arrays; null values are left out.
 */
public class ParamRequest extends ClientQueryRequest {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public ParamRequest(String path) {
        super(path);
    }

    public ParamRequest put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                obj.putOpt(e.getKey(), toValue(e.getValue()));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return obj;
    }

    private static Object toValue(Object value) {
        if (value instanceof JsonUtils) {
            return ((JsonUtils) value).toJson();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toValue(item));
            }
            return array;
        }
        return value;
    }
}
