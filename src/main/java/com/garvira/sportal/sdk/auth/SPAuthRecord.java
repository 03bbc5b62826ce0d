/*
 * Holds the saved VPN login settings and credentials and moves them between a SPortalConf, a
 * JSONObject and a string in the private "sportal" preferences under the key "auth_data".
 * fromConfig fills the fields from a config. store builds JSON, passes its text through
 * CryptoUtils.encrypt and writes it. load reads that key back through CryptoUtils.decrypt. Both
 * load and store use the same JSON key names, so a stored record reads back into the same fields.
 */
package com.garvira.sportal.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvira.sportal.entry.SPortalConf;

import app.device.CryptoUtils;
import app.device.JsonUtils;

import org.json.JSONObject;

/**
 * 认证配置存储模型类
 */
public class SPAuthRecord {
    public String vpn_host = "";
    public int vpn_port = 443;

    public String auth_server = "";

    public boolean auto_login = false;
    public int qrcode_flag = 0;

    public String username = "";
    public String password = "";

    public String second_authname = "";
    public String second_uname = "";

    public SPAuthRecord() {
    }

    /**
     * Copies the connection and credential fields from conf and resets qrcode_flag to 0, leaving
     * second_authname and second_uname unchanged. Returning this lets a call such as
     * fromConfig(conf).store(context) be chained.
     */
    public SPAuthRecord fromConfig(SPortalConf conf) {
        vpn_host = conf.vpn_host;
        vpn_port = conf.vpn_port;
        auto_login = conf.auth_autologin;
        auth_server = conf.auth_server;

        username = conf.auth_username;
        password = conf.auth_password;
        qrcode_flag = 0;

        return this;
    }

    /**
     * 加载
     *
     * @param context 上下文
     */
    public void load(Context context) {
        JSONObject root;

        root = JsonUtils.parseJsonObject(CryptoUtils.decrypt(
                context.getSharedPreferences("sportal", Context.MODE_PRIVATE).getString("auth_data", "")));

        // Keys that are absent come back as optString's empty string or optInt's 0, except
        // vpn_port, which falls back to 443 as in the field initialiser.
        vpn_host = root.optString("vpn_host");
        vpn_port = root.optInt("vpn_port", 443);
        auth_server = root.optString("auth_server");
        username = root.optString("username");
        password = root.optString("password");
        // store writes auto_login as the string "1" or "0", and optInt converts that string form,
        // so only "1" reads back as true.
        auto_login = root.optInt("auto_login") == 1;
        qrcode_flag = root.optInt("qrcode_flag");
        second_uname = root.optString("second_uname");
        second_authname = root.optString("second_authname");
    }

    /**
     * 存储
     *
     * @param context 上下文
     */
    public void store(Context context) {
        JSONObject root = new JSONObject();
        SharedPreferences.Editor editor_data;

        JsonUtils.putValue(root, "vpn_host", vpn_host);
        JsonUtils.putInt(root, "vpn_port", vpn_port);

        // Written as a string rather than a boolean so that load's optInt comparison with 1
        // matches.
        JsonUtils.putValue(root, "auto_login", auto_login ? "1" : "0");
        JsonUtils.putInt(root, "qrcode_flag", qrcode_flag);

        JsonUtils.putValue(root, "auth_server", auth_server);

        JsonUtils.putValue(root, "username", username);
        JsonUtils.putValue(root, "password", password);

        JsonUtils.putValue(root, "second_authname", second_authname);
        JsonUtils.putValue(root, "second_uname", second_uname);

        // The JSON text is encrypted as a whole, which is why load has to decrypt before parsing.
        String data = CryptoUtils.encrypt(root.toString());
        editor_data = context.getSharedPreferences("sportal", Context.MODE_PRIVATE).edit();
        editor_data.putString("auth_data", data);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after this sees the new data.
        editor_data.apply();
    }
}
