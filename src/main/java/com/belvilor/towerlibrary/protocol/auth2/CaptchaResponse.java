/*
 * Parses captcha data from a response object after the base ApiResponse parse. getData is an alias
 * that returns the same field.
 */
package com.belvilor.towerlibrary.protocol.auth2;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * 验证码响应
 *
 */

public class CaptchaResponse extends ApiResponse {

    // 验证码数据
    private String captchaData;

    public void setCaptchaData(String captchaData) {
        this.captchaData = captchaData;
    }

    public String getCaptchaData() {
        return captchaData;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        if (object == null) {
            return;
        }

        // optString yields an empty string when "captchaData" is absent, so after such a parse
        // getData returns "" rather than null.
        setCaptchaData(object.optString("captchaData"));

    }

    /** The captcha image: a data URL or an image URL. */
    public String getData() {
        return getCaptchaData();
    }
}
