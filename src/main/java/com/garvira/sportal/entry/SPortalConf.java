/*
 * Fills typed portal settings either from the bundled JSON asset or from a Properties set. load
 * reads the asset and turns each top-level JSON value into a string property. parse maps the known
 * keys onto fields and stores all other keys in extras. Fields not named in the input keep their
 * defaults, such as port 443 and false switches.
 */
package com.garvira.sportal.entry;

import android.content.Context;

import app.device.FileUtils;
import app.device.JsonUtils;
import app.device.StringUtils;

import java.util.Properties;

import org.json.JSONObject;

/**
 * 门户预置配置：随应用打包的 assets/sportal.conf（JSON，键名同字段名），或登录参数。
 */
public class SPortalConf {
    public static final String ASSET_NAME = "sportal.conf";

    public String vpn_host = "";
    public int vpn_port = 443;
    public String vpn_sni = "";
    public boolean vpn_ip_fixed = false;
    public String oem_name = "";
    public String app_identify = "";
    public String app_policy = "";
    public String auth_server = "";
    public String auth_username = "";
    public String auth_password = "";
    public String auth_emark = "";
    public boolean auth_autologin = false;
    public String sdcard_pin = "";
    public SPLiteBundle extras = new SPLiteBundle();

    /** A missing or unreadable asset gives the defaults. */
    public static SPortalConf load(Context context) {
        String raw = null;
        try {
            // A read failure is swallowed and leaves raw null, so load continues to the parse
            // instead of stopping.
            raw = FileUtils.readAssetAsString(context, ASSET_NAME);
        } catch (Exception e) {
        }
        Properties props = new Properties();
        JSONObject json = JsonUtils.parseJsonObject(StringUtils.trimToEmpty(raw));
        // optString renders numbers and booleans as text, so {"vpn_port": 8443, "auth_autologin":
        // true} becomes the properties "8443" and "true", which parse reads back into an int and a
        // boolean.
        for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            props.setProperty(key, json.optString(key));
        }
        return parse(props);
    }

    /** Known keys fill the fields; every other key goes to extras. */
    public static SPortalConf parse(Properties props) {
        SPortalConf conf = new SPortalConf();
        if (null == props) {
            return conf;
        }
        for (String key : props.stringPropertyNames()) {
            // Values are trimmed before they reach the typed fields; auth_password and extras take
            // the raw property instead, so their spaces are kept.
            String value = StringUtils.trimToEmpty(props.getProperty(key));
            if ("vpn_host".equals(key)) conf.vpn_host = value;
            else if ("vpn_port".equals(key)) conf.vpn_port = StringUtils.getIntProperty(props, key, 443);
            else if ("vpn_sni".equals(key)) conf.vpn_sni = value;
            else if ("vpn_ip_fixed".equals(key)) conf.vpn_ip_fixed = isTrue(value);
            else if ("oem_name".equals(key)) conf.oem_name = value;
            else if ("app_identify".equals(key)) conf.app_identify = value;
            else if ("app_policy".equals(key)) conf.app_policy = value;
            else if ("auth_server".equals(key)) conf.auth_server = value;
            else if ("auth_username".equals(key)) conf.auth_username = value;
            else if ("auth_password".equals(key)) conf.auth_password = props.getProperty(key);
            else if ("auth_emark".equals(key)) conf.auth_emark = value;
            else if ("auth_autologin".equals(key)) conf.auth_autologin = isTrue(value);
            else if ("sdcard_pin".equals(key)) conf.sdcard_pin = value;
            else conf.extras.put(key, props.getProperty(key));
        }
        return conf;
    }

    private static boolean isTrue(String value) {
        // Only "1", "true" or "yes" count as true, the last two in any case; e.g. "YES" is true,
        // while "on" and "0" are false.
        return "1".equals(value) || "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value);
    }
}
