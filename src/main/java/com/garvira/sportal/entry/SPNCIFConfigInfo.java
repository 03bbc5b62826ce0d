/*
 * Configuration of the tunnel's virtual network interface: gateway host and port, internet
 * blocking, assigned IPv4 and IPv6 addresses, DNS and WINS servers, DNS suffix, and route settings
 * with assigned and included route lists per address family. routesForJSONArray turns a JSON array
 * into one of those route lists.
 */
package com.garvira.sportal.entry;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

// 隧道虚拟网卡配置
public class SPNCIFConfigInfo {
    public String vpnHost = "";
    public int vpnPort = 443;
    public boolean inetBlocking = false;
    public String ipv4 = "";
    public String ipv6 = "";
    public List<String> dns4 = new ArrayList<String>();
    public List<String> dns6 = new ArrayList<String>();
    public String[] wins = new String[0];
    public String dnsSuffix = "";
    public int routeOpt = 0;
    public boolean routeAuto = true;
    public List<String> routeAssign4 = new ArrayList<String>();
    public List<String> routeAssign6 = new ArrayList<String>();
    public List<String> routeInclude4 = new ArrayList<String>();
    public List<String> routeInclude6 = new ArrayList<String>();

    /** The tunnel address: IPv4 when there is one, else IPv6. */
    public String ipAddress() {
        return TextUtils.isEmpty(ipv4) ? ipv6 : ipv4;
    }

    /** Routes in "address/prefix" form; blank entries and a missing array give nothing. */
    public static List<String> routesForJSONArray(JSONArray arr) {
        List<String> routes = new ArrayList<String>();
        // The null check is part of the loop condition, so a null array ends the loop at once and
        // an empty list is returned.
        for (int i = 0; null != arr && i < arr.length(); i++) {
            // Whitespace around an entry is dropped before the length test, so an entry of only
            // spaces is skipped.
            String route = arr.optString(i).trim();
            if (route.length() > 0) {
                routes.add(route);
            }
        }
        return routes;
    }
}
