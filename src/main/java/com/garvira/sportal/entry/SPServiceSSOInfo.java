/*
 * Parses auto-login records from JSON. parseItem reads one object, defaulting each missing key to
 * 0 or "", and parseList applies it across an array.
 */
package com.garvira.sportal.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SPServiceSSOInfo implements Serializable {
    private static final long serialVersionUID = -1776178410128671082L;

    public int ssoid;               // 自动登录ID
    public int type;
    public int svcid;               // 服务ID
    public String url;
    public String username;
    public String domain;
    public String password;
    public String code;
    public String submit;
    public int source;
    public int lock;

    public static SPServiceSSOInfo parseItem(JSONObject item){
        SPServiceSSOInfo info = new SPServiceSSOInfo();
        info.ssoid = item.optInt("id", 0);
        info.type = item.optInt("type", 0);
        info.svcid = item.optInt("serviceid", 0);
        info.url = item.optString("url", "");
        info.username = item.optString("username", "");
        info.domain = item.optString("domain", "");
        info.password = item.optString("password", "");
        info.code = item.optString("code", "");
        info.submit = item.optString("submit", "");
        info.source = item.optInt("source", 0);
        // The lock value comes from the "lock_yn" key and is kept as an int.
        info.lock = item.optInt("lock_yn", 0);
        return info;
    }

    public static List<SPServiceSSOInfo> parseList(JSONArray array){
        List<SPServiceSSOInfo> ssos = new ArrayList<>();
        // A null array gives an empty list. An element that is not a JSON object makes
        // getJSONObject throw and is skipped silently, so the result can be shorter than the array
        // and indexes need not line up.
        if(null != array){
            int len = array.length();
            for (int i = 0; i < len; i++) {
                try{
                    JSONObject item = array.getJSONObject(i);
                    ssos.add(SPServiceSSOInfo.parseItem(item));
                }catch (Exception e){
                    // nothing to do
                }
            }
        }
        return ssos;
    }
}
