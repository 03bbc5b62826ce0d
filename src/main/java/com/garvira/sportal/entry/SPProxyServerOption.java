/*
 * Holds proxy server options that are read from a Properties set and written out as JSON.
 * fromProperties maps "proxy_*" keys onto the fields. initialize resets them and returns this for
 * chaining. toJSON writes each flag as the string "1" or "0" under keys without the "proxy_"
 * prefix.
 */
package com.garvira.sportal.entry;

import app.device.JsonUtils;

import java.util.Properties;

import org.json.JSONObject;

public class SPProxyServerOption {
    public boolean authen = false;
    public String authen_user = "";
    public String authen_pass = "";
    public boolean no_bypass = false;
    public boolean no_hook = false;
    public boolean no_http = false;
    public boolean no_socks4 = false;
    public boolean no_socks5 = false;

    public void fromProperties(Properties ini) {
        // A flag is true only when its trimmed value is exactly "1", so "true", "yes" or a missing
        // key give false.
        authen = ini.getProperty("proxy_authen_enable", "0").trim()
                .equals("1");
        // User and password are taken untrimmed. no_hook is not read here and keeps whatever value
        // it already had.
        authen_user = ini.getProperty("proxy_authen_user", "");
        authen_pass = ini.getProperty("proxy_authen_pass", "");
        no_bypass = ini.getProperty("proxy_no_bypass", "0").trim().equals("1");
        no_http = ini.getProperty("proxy_no_http", "0").trim().equals("1");
        no_socks4 = ini.getProperty("proxy_no_socks4", "0").trim().equals("1");
        no_socks5 = ini.getProperty("proxy_no_socks5", "0").trim().equals("1");
    }

    public SPProxyServerOption initialize() {
        authen = false;
        authen_user = "";
        authen_pass = "";
        no_bypass = false;
        no_hook = false;
        no_http = false;
        no_socks4 = false;
        no_socks5 = false;
        return this;
    }

    public JSONObject toJSON() {
        JSONObject jo = new JSONObject();
        JsonUtils.putValue(jo, "authen_enable", authen ? "1" : "0");
        JsonUtils.putValue(jo, "authen_user", authen_user);
        JsonUtils.putValue(jo, "authen_pass", authen_pass);
        JsonUtils.putValue(jo, "no_bypass", no_bypass ? "1" : "0");
        JsonUtils.putValue(jo, "no_hook", no_hook ? "1" : "0");
        JsonUtils.putValue(jo, "no_http", no_http ? "1" : "0");
        JsonUtils.putValue(jo, "no_socks4", no_socks4 ? "1" : "0");
        JsonUtils.putValue(jo, "no_socks5", no_socks5 ? "1" : "0");
        return jo;
    }
}
