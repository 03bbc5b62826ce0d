/*
 * Describes one published service and how it is reached. fromBrokerJSON builds it from a broker
 * entry, takes the group from a comma-separated list and the address from the IPv4 start, falling
 * back to IPv6. toJSON emits only the connection-related fields, with numbers mostly as strings.
 * The ACCESS_ and TYPE_ constants are the values stored in access and type.
 */
package com.garvira.sportal.entry;

import android.text.TextUtils;

import app.device.JsonUtils;
import app.device.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SPServiceInfo implements Serializable {
    public static final int ACCESS_PROXY = 0;
    public static final int ACCESS_NC = 1;
    public static final int ACCESS_RDP = 4;
    public static final int TYPE_HTTP = 1;
    public static final int TYPE_HTTPS = 2;
    public static final int TYPE_FTP = 3;
    private static final long serialVersionUID = 283393694616026951L;
    public int id = 0;
    public int groupid = 0;
    /**
     * Positive group ids parsed from "groupids", kept in their original order, and groupid holds
     * the first of them.
     */
    public List<Integer> groupids = new ArrayList<Integer>();   // 资源组ID
    public String name = "";
    public int type = 1;
    public int access = ACCESS_PROXY;   //0:代理  1:隧道  4:远程桌面
    public int access_agent = 0;
    public int flag = 0;
    public boolean hidden = false;
    public String hostname = "";
    public String ipaddr = "";
    public int port = 0;
    public String path = "";    // 服务器相对路径
    public String orig_servername = "";
    public String orig_serverip = "";
    public String orig_typeport = "";

    public JSONObject toJSON() {
        JSONObject jo = new JSONObject();
        // Numeric fields go out as strings except port, which putInt writes as a number; name,
        // path, groups and hidden are not included.
        JsonUtils.putValue(jo, "id", String.valueOf(id));
        JsonUtils.putValue(jo, "type", String.valueOf(type));
        JsonUtils.putValue(jo, "access", String.valueOf(access));
        JsonUtils.putValue(jo, "access_agent", String.valueOf(access_agent));
        // flag is written as the constant "0", not taken from the field.
        JsonUtils.putValue(jo, "flag", "0");
        JsonUtils.putValue(jo, "hostname", hostname);
        JsonUtils.putValue(jo, "ipaddr", ipaddr);
        JsonUtils.putInt(jo, "port", port);
        JsonUtils.putValue(jo, "orig_servername", orig_servername);
        JsonUtils.putValue(jo, "orig_serverip", orig_serverip);
        JsonUtils.putValue(jo, "orig_typeport", orig_typeport);
        return jo;
    }

    // Convert from broker message
    public static SPServiceInfo fromBrokerJSON(JSONObject json) {
        SPServiceInfo service = new SPServiceInfo();
        service.id = json.optInt("id");
        service.groupid = json.optInt("groupid");

        String groupids = json.optString("groupids");
        // Example: "0,5,2" keeps [5, 2] and sets groupid to 5; when no id is positive, groupid
        // keeps the "groupid" value read above.
        if(null != groupids && groupids.length() > 0){
            String[] groups = groupids.split(",");
            for(String gid : groups){
                int id = StringUtils.parseIntSafe(gid);
                if(id > 0){
                    service.groupids.add(id);
                }
            }
            if(service.groupids.size() > 0){
                service.groupid = service.groupids.get(0);
            }
        }

        service.name = json.optString("name");
        service.access = json.optInt("access");
        // A missing "type" defaults to TYPE_HTTP, while a missing "access" gives 0, which is
        // ACCESS_PROXY.
        service.type = json.optInt("type", TYPE_HTTP);
        service.flag = 0;
        service.hostname = json.optString("hostname");
        service.path = json.optString("path");
        service.access_agent = json.optInt("access_agent");
        service.hidden = json.optInt("hidden") > 0;
        service.orig_servername = json.optString("orig_servername");
        service.orig_serverip = json.optString("orig_serverip");
        service.orig_typeport = json.optString("orig_typeport");
        service.hostname = json.optString("hostname");
        service.ipaddr = json.optString("ipv4_start");
        // The IPv6 value is used only when the IPv4 start is empty, and only that fallback is
        // trimmed.
        if (TextUtils.isEmpty(service.ipaddr)) {
            service.ipaddr = StringUtils.trimToEmpty(json.optString("ipv6_start"));
        }
        // Only the "port_start" value is read; no end port is stored.
        service.port = json.optInt("port_start");

        return service;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ServiceInfo");
        sb.append("[");
        sb.append("id=").append(id);
        sb.append(",name=").append(name);
        sb.append(",type=").append(type);
        sb.append(",access=").append(access);
        sb.append(",access_agent=").append(access_agent);
        sb.append(",hostname=").append(hostname);
        sb.append(",ipaddr=").append(ipaddr);
        sb.append(",path=").append(path);
        sb.append(",port=").append(port);
        sb.append("]");
        return sb.toString();
    }
}
