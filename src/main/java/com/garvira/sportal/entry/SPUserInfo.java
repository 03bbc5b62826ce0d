/*
 * Holds the authenticated user's identity and session ticket as returned by the broker.
 * fromBrokerJSON builds it, including the next authentication server. copyFrom overwrites an
 * existing instance in place, and getExtra reads optional values from the extra object.
 */
package com.garvira.sportal.entry;

import app.device.StringUtils;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;

// 用户信息
public class SPUserInfo implements Serializable {
    public static final int TICKET_LEN = 32;
    private static final long serialVersionUID = -7432749441911851916L;

    public SPAuthServerInfo authsvr = new SPAuthServerInfo();
    /**
     * Starts as TICKET_LEN zero bytes, but fromBrokerJSON replaces it with the decoded array,
     * whose length follows the hex string.
     */
    public byte[] ticket = new byte[TICKET_LEN];
    public String ticketstr = "";
    public int uid = 0;
    public String username = "";
    public String password = "";
    public int eid = 0;
    public int authType = 0;
    public boolean passwResetable = true;
    public JSONObject extra = null;
    public String authJStr = "";

    // 从认证服务下行消息中加载
    public static SPUserInfo fromBrokerJSON(JSONObject json) {
        SPUserInfo userinfo = new SPUserInfo();
        userinfo.uid = json.optInt("uid");
        userinfo.eid = json.optInt("eid");
        userinfo.username = json.optString("username");
        userinfo.ticketstr = json.optString("ticket");
        // ticketstr keeps the hex text and ticket the decoded bytes, and the two are set together
        // here.
        userinfo.ticket = StringUtils.hexToBytes(userinfo.ticketstr);
        userinfo.extra = json.optJSONObject("extra");
        userinfo.authsvr = SPAuthServerInfo.fromBrokerJSON(json.optJSONObject("next_auth"));
        // authType is taken from the nested next_auth server, not from a top-level key.
        userinfo.authType = userinfo.authsvr.sub_type;
        userinfo.authJStr = json.optString("login_json");
        userinfo.passwResetable = json.optInt("pass_resetable") > 0;
        return userinfo;
    }

    /**
     * Ticket bytes are copied into this object's own array, so its length is kept. A shorter or
     * missing source ticket leaves the remaining bytes zero. The password is not copied, and
     * authsvr and extra are shared, not duplicated.
     */
    public void copyFrom(SPUserInfo userinfo) {
        uid = userinfo.uid;
        eid = userinfo.eid;
        username = userinfo.username;
        authsvr = userinfo.authsvr;
        // Example with a 32-byte target: a 40-byte source copies 32 bytes, and a 16-byte source
        // copies 16 while the fill below clears bytes 16 to 31.
        int len = userinfo.ticket == null ? 0 : Math.min(userinfo.ticket.length, ticket.length);
        if (len > 0) {
            System.arraycopy(userinfo.ticket, 0, ticket, 0, len);
        }
        Arrays.fill(ticket, len, ticket.length, (byte) 0);
        ticketstr = userinfo.ticketstr;
        extra = userinfo.extra;
        authsvr = userinfo.authsvr;
        authType = userinfo.authType;
        passwResetable = userinfo.passwResetable;
        authJStr = userinfo.authJStr;
    }

    public String getExtra(String key) {
        // Returns "" both when extra is null and when the key is absent.
        String value = "";
        if (null != extra) {
            value = extra.optString(key, "");
        }
        return value;
    }
}
