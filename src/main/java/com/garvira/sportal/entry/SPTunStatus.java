/*
 * Holds the live state of the tunnel: endpoint, assigned addresses, MTU, status code, DNS servers,
 * routes and byte counters. clear resets everything to the field defaults, isStoped reads the
 * status code, toJSON renders the state as strings, and clone takes a snapshot. The byte counters
 * are AtomicLong, so other threads can add to them without a lock. The other fields have no such
 * guard.
 */
package com.garvira.sportal.entry;

import app.device.JsonUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class SPTunStatus {
    public String vpn_host = "";
    public int vpn_port = 443;
    public String ipv4 = "";
    public String ipv6 = "";
    public int mtu = 1400;
    public int status = 0;
    /**
     * Milliseconds since the epoch, as passed to Date in toJSON; 0 formats as the epoch in the
     * device time zone.
     */
    public long ctime = 0;
    public List<String> dns = new ArrayList<String>();
    public List<String> routes = new ArrayList<String>();
    public boolean routeAuto = true;
    public AtomicLong bytesUp = new AtomicLong(0);
    public AtomicLong bytesDown = new AtomicLong(0);

    /**
     * Lists and counters are emptied in place rather than replaced, so anyone holding those
     * objects sees the reset.
     */
    public void clear() {
        vpn_host = "";
        vpn_port = 443;
        ipv4 = "";
        ipv6 = "";
        mtu = 1400;
        status = 0;
        ctime = 0;
        dns.clear();
        routes.clear();
        routeAuto = true;
        bytesUp.set(0);
        bytesDown.set(0);
    }

    public boolean isStoped() {
        // True for 0, 3 and any unknown code; only 1 and 2 count as active.
        return status != 1 && status != 2;
    }

    // 1：正在连接  2：已连接 3: 错误
    public JSONObject toJSON() {
        JSONObject jo = new JSONObject();
        JsonUtils.putValue(jo, "vpn_host", vpn_host);
        JsonUtils.putIntAsString(jo, "vpn_port", vpn_port);
        JsonUtils.putValue(jo, "utun_ipv4", ipv4);
        JsonUtils.putValue(jo, "utun_ipv6", ipv6);
        JsonUtils.putIntAsString(jo, "mtu", mtu);
        switch (status) {
            case 0:
                JsonUtils.putValue(jo, "status", "disconnected");
                break;
            case 1:
                JsonUtils.putValue(jo, "status", "connecting");
                break;
            case 2:
                JsonUtils.putValue(jo, "status", "connected");
                break;
            case 3:
                JsonUtils.putValue(jo, "status", "error");
                break;
            // Codes outside 0 to 3 are reported as "disconnected".
            default:
                JsonUtils.putValue(jo, "status", "disconnected");
                break;
        }
        JsonUtils.putIntAsString(jo, "mtu", mtu);
        // SimpleDateFormat uses the device locale and time zone, so the same ctime can print
        // differently on two devices.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        Date date = new Date(ctime);
        String dateString = dateFormat.format(date);
        JsonUtils.putValue(jo, "ctime", dateString);

        JSONArray array_dns = new JSONArray();
        for (String str : dns) {
            array_dns.put(str);
        }
        JsonUtils.putArray(jo, "dns", array_dns);
        JSONArray array_routes = new JSONArray();
        for (String str : routes) {
            array_routes.put(str);
        }
        JsonUtils.putArray(jo, "routes", array_routes);
        JsonUtils.putValue(jo, "route_auto", routeAuto ? "YES" : "NO");
        // The counters are written as strings of their full long values.
        JsonUtils.putValue(jo, "bytes_up", String.valueOf(bytesUp.get()));
        JsonUtils.putValue(jo, "bytes_down", String.valueOf(bytesDown.get()));
        return jo;
    }

    @Override
    public SPTunStatus clone() {
        // The lists and counters are new objects filled with copies, so later changes to this
        // status, including counter increments, do not reach the clone.
        SPTunStatus status = new SPTunStatus();
        status.vpn_host = vpn_host;
        status.vpn_port = vpn_port;
        status.ipv4 = ipv4;
        status.ipv6 = ipv6;
        status.mtu = mtu;
        status.status = this.status;
        status.ctime = ctime;
        status.dns.addAll(dns);
        status.routes.addAll(routes);
        status.routeAuto = routeAuto;
        status.bytesUp.set(bytesUp.get());
        status.bytesDown.set(bytesDown.get());
        return status;
    }
}
