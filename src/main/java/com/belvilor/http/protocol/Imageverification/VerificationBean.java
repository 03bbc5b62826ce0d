/*
 * Response bean for the image captcha request, adding a captchaData string to whatever BaseBean
 * carries.
 */
package com.belvilor.http.protocol.Imageverification;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 图形验证码Bean
 */
public class VerificationBean extends BaseBean {
    private String captchaData;

    public String getCaptchaData() {
        return captchaData;
    }

    public void setCaptchaData(String captchaData) {
        this.captchaData = captchaData;
    }
}
