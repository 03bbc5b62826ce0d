/*
 * Holds the user's policy from the gateway: gesture lock, pkgapp notification and upgrade
 * settings, vspace settings, internet blocking with its address ranges, and the DNS split object.
 * fromBrokerJSON makes a fresh instance and fills it through parseFromJSON. parseFromJSON can also
 * be called again on an existing instance to lay a later reply over it.
 */
package com.garvira.sportal.entry;

import app.device.IpUtils;
import app.net.AddressRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 用户策略
public class SPUserPolicy implements Serializable {
    /**
     * Keep this value unchanged so previously serialized policies still read back.
     */
    private static final long serialVersionUID = 2270153447260946121L;

    /** 手势密码有效期（秒），0 表示不启用 */
    public int gestureExpires = 0;
    public boolean gestureLogin = false;
    public boolean pkgappNCEnable = false;
    public boolean pkgappNotifyEnable = false;
    public int pkgappUpgrade = 0;
    public boolean vspaceEnable = false;
    public String vspaceAlgo = "";
    public String vspaceWhiteList = "";
    public String vspaceBlackList = "";
    public boolean vspaceEraseOnRooted = false;
    public boolean inetBlockingEnable = false;
    public List<AddressRange> inetBlockingBlackList = new ArrayList<AddressRange>();
    /**
     * Transient fields are skipped by Java serialization, so a deserialized policy has null here
     * until parseFromJSON sees a dns_split object.
     */
    public transient JSONObject dnsSplit = null;

    public static SPUserPolicy fromBrokerJSON(JSONObject json) {
        // A null json leaves every field at its default.
        SPUserPolicy policy = new SPUserPolicy();
        policy.parseFromJSON(json);
        return policy;
    }

    /** Reads the policy keys of a user data reply; missing keys keep their values. */
    public void parseFromJSON(JSONObject json) {
        if (null == json) {
            return;
        }
        // Each opt call passes the current value as its fallback, so a missing key, or a value
        // that can't be read as that type, leaves the field unchanged.
        gestureExpires = json.optInt("gesture_expires", gestureExpires);
        // Switches arrive as numbers: any non-zero value turns one on and 0 turns it off, e.g.
        // gesture_login 2 gives true.
        gestureLogin = json.optInt("gesture_login", gestureLogin ? 1 : 0) != 0;
        pkgappNCEnable = json.optInt("pkgapp_nc_enable", pkgappNCEnable ? 1 : 0) != 0;
        pkgappNotifyEnable = json.optInt("pkgapp_notify_enable", pkgappNotifyEnable ? 1 : 0) != 0;
        pkgappUpgrade = json.optInt("pkgapp_upgrade", pkgappUpgrade);
        vspaceEnable = json.optInt("vspace_enable", vspaceEnable ? 1 : 0) != 0;
        vspaceAlgo = json.optString("vspace_algo", vspaceAlgo);
        vspaceWhiteList = json.optString("vspace_whitelist", vspaceWhiteList);
        vspaceBlackList = json.optString("vspace_blacklist", vspaceBlackList);
        vspaceEraseOnRooted = json.optInt("vspace_erase_on_rooted", vspaceEraseOnRooted ? 1 : 0) != 0;
        inetBlockingEnable = json.optInt("inet_blocking_enable", inetBlockingEnable ? 1 : 0) != 0;
        // Each entry is "<first ip>-<last ip>"; a single address stands for itself.
        JSONArray arr = json.optJSONArray("inet_blocking_blacklist");
        // Ranges are appended to the list already held, so parsing two replies that both carry the
        // key keeps the ranges of both.
        for (int i = 0; null != arr && i < arr.length(); i++) {
            // "a-b" gives a range from a to b, and an entry with no '-' gives a range whose start
            // and end are the same address; parts after a second '-' are ignored.
            String[] ips = arr.optString(i).split("-");
            long start = IpUtils.ipStringToLong(ips[0].trim());
            long end = ips.length > 1 ? IpUtils.ipStringToLong(ips[1].trim()) : start;
            inetBlockingBlackList.add(new AddressRange(start, end));
        }
        // dnsSplit is replaced only when dns_split is a JSON object; a missing key or another
        // value type keeps the previous one.
        if (null != json.optJSONObject("dns_split")) {
            dnsSplit = json.optJSONObject("dns_split");
        }
    }
}
