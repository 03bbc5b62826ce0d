package com.garvira.sportal.entry;

import org.json.JSONObject;

/**
 * Result of a local or gateway call: an error code and text, the raw reply and a typed payload.
 */
public class SPMsgRsp<T> {
    public int errcode = 0;
    public String errmsg = "";
    public JSONObject json = new JSONObject();
    protected T data = null;

    public void setData(T data) {
        this.data = data;
    }

    public T data() {
        return data;
    }
}
