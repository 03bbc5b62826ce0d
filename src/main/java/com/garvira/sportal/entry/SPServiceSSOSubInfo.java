/*
 * Parses sub-accounts that belong to an auto-login record and link to it through ssoid. parseItem
 * defaults missing keys to 0 or "", and parseList collects the items from an array.
 */
package com.garvira.sportal.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SPServiceSSOSubInfo implements Serializable {
    private static final long serialVersionUID = -6547345532103328081L;

    public int subid;
    public int ssoid;
    public String account;
    public String password;

    public static SPServiceSSOSubInfo parseItem(JSONObject item) {
        SPServiceSSOSubInfo info = new SPServiceSSOSubInfo();
        info.subid = item.optInt("id", 0);
        info.ssoid = item.optInt("ssoid", 0);
        // The account name is read from the "subaccount" key.
        info.account = item.optString("subaccount", "");
        info.password = item.optString("password", "");
        return info;
    }

    public static List<SPServiceSSOSubInfo> parseList(JSONArray array) {
        List<SPServiceSSOSubInfo> subs = new ArrayList<>();
        // A null array gives an empty list, and elements that are not objects are dropped, so
        // positions can shift relative to the array.
        if (null != array) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject item = array.getJSONObject(i);
                    subs.add(SPServiceSSOSubInfo.parseItem(item));
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
        return subs;
    }
}
