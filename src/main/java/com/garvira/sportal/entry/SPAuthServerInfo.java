/*
 * Describes one authentication server and its sub-step: ids and names, type, QR-code and token
 * modes, key and certificate settings, the verification code target and what is carried into the
 * step. fromBrokerJSON builds one from a message, and instances are Serializable so they can be
 * stored or passed whole.
 */
package com.garvira.sportal.entry;

import java.io.Serializable;

import org.json.JSONObject;

// 认证服务器信息
public class SPAuthServerInfo implements Serializable {
    /**
     * Keep this value unchanged so previously serialized instances still read back.
     */
    private static final long serialVersionUID = -3329470785215238710L;

    public int id = 0;
    public String name = "";
    public int sub_id = 0;
    public String sub_name = "";
    public int sub_type = 0;
    /** 0 no QR code, 1 QR code allowed, 2 QR code only */
    public int sub_qrcode = 0;
    /** 1 hardware token, 2 software token */
    public int sub_token = 0;
    public String sub_uname = "";
    public String sub_key_container = "";
    public String sub_key_app = "";
    public String sub_cert_type = "";
    public String vcode_target = "";
    /** 1 carries the user name into this step, 2 the user name and the password */
    public int carry = 0;
    public String carry_uname = "";
    public String carry_passw = "";

    // Convert from broker message; a missing object gives an empty server
    public static SPAuthServerInfo fromBrokerJSON(JSONObject json) {
        // Starts from the field defaults, so a null json returns a server with zero ids and empty
        // strings; with an object, each missing key gives 0 or an empty string.
        SPAuthServerInfo auth = new SPAuthServerInfo();
        if (null != json) {
            auth.id = json.optInt("id");
            auth.name = json.optString("name");
            auth.sub_id = json.optInt("sub_id");
            auth.sub_name = json.optString("sub_name");
            auth.sub_type = json.optInt("sub_type");
            auth.sub_qrcode = json.optInt("sub_qrcode");
            auth.sub_token = json.optInt("sub_token");
            auth.sub_uname = json.optString("sub_uname");
            auth.sub_key_container = json.optString("sub_key_container");
            auth.sub_key_app = json.optString("sub_key_app");
            auth.sub_cert_type = json.optString("sub_cert_type");
            auth.vcode_target = json.optString("vcode_target");
            auth.carry = json.optInt("carry");
            auth.carry_uname = json.optString("carry_uname");
            auth.carry_passw = json.optString("carry_passw");
        }
        return auth;
    }

    @Override
    public String toString() {
        // Short text for logs; e.g. id 3, sub_id 7, name Main and type 1 give
        // "SPAuthServerInfo[3/7, Main, type=1]". The carried user name and password are not
        // included.
        return "SPAuthServerInfo[" + id + "/" + sub_id + ", " + name + ", type=" + sub_type + "]";
    }
}
