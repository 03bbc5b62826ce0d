/*
 * Records what the current session uses: gateway host and port, auth server, user id and name,
 * plus free-form extra string pairs.
 */
package com.garvira.sportal.entry;

import java.util.HashMap;
import java.util.Map;

// 在线信息：访问使用的服务器、用户名及uid
public class SPOnlineInfo {
    public String vpn_host = "";
    public int vpn_port = 0;
    public String auth_server = "";
    public int uid = 0;
    public String username = "";
    public Map<String, String> extra = new HashMap<String, String>();
}
