/*
 * Holds a gateway reply and decodes its body in the encoding the request used. JSON mode reads the
 * whole body as one string into json, while TLV mode keeps the SacMsg so a subclass can read
 * fields in order in parseTLV.
 */
package com.garvira.sportal.gateway.msg;

import android.text.TextUtils;

import com.garvira.sportal.entry.SPLiteBundle;

import app.device.JsonUtils;

import org.json.JSONObject;

public class GatewayRsp 
{
    public long reqid;      //rsp msg id (sequence)
    public int tag;
    public String msgid;
    public int errcode;
    public String errmsg;
    public int len;

    protected Object _data = null;
    public JSONObject json = null;		//Rsp in JSON if received JSON
    public SacMsg tlv = null;		//Rsp in TLV if received TLV

    //callback
    public SPLiteBundle callbackData = new SPLiteBundle();
    public Object callbackObj = null;

    public GatewayRsp(String msgid, long reqid)
    {
        this.msgid = msgid;
        this.reqid = reqid;
    }
    public <T> void setData(T data)
    {
        _data = data;
    }
    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException where the
     * caller uses the result.
     */
    public<T> T getData()
    {
        return _data==null ? null : (T)_data;
    }
    public void parse(SacMsg msg, boolean isJSON)
    {
        if (isJSON) {
            json = JsonUtils.parseJsonObject(msg.getStr());
            parseJSON();
        } else {
            tlv = msg;
            parseTLV(msg);
        }
    }
    protected void parseTLV(SacMsg msg)
    {
    }
    protected void parseJSON()
    {
    }
    @Override
    public String toString() {
        return "GatewayRsp[tag=" + Integer.toHexString(tag)
                + ", error=" + errcode + "/" + errmsg
                + ", json="+json+"]";
    }
    /**
     * Null or empty input gives an empty string; only one leading U+FEFF mark is removed.
     */
    public final static String removeBOM(String u) {
        if (!TextUtils.isEmpty(u)) {
            if (u.startsWith("\ufeff")) {
                u = u.substring(1);
            }
        } else {
            u = "";
        }
        return u;
    }
}
