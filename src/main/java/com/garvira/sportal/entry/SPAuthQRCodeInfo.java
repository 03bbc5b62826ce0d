/*
 * Holds the state of a QR-code login, filled from a JSON reply by parse.
 */
package com.garvira.sportal.entry;

import org.json.JSONObject;

// 二维码认证信息
public class SPAuthQRCodeInfo {
    public String sid = "";
    public String token = "";
    public String qrcode_data = "";
    public String qrcode_url = "";
    public int status = 0;
    public String uid = "";
    public String message = "";

    /**
     * Every field is overwritten: a missing key gives an empty string or 0 rather than keeping the
     * old value, and a null json throws.
     */
    public void parse(JSONObject json) {
        sid = json.optString("sid");
        token = json.optString("token");
        qrcode_data = json.optString("qrcode_data");
        qrcode_url = json.optString("qrcode_url");
        status = json.optInt("status");
        uid = json.optString("uid");
        message = json.optString("message");
    }
}
