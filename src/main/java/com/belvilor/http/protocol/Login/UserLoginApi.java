/*
 * Login request descriptor carrying a device identifier, a captcha answer and an IPv6 address,
 * each null until set; getApi returns the login path.
 */
package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.AcProtocol;

import com.hjq.http.config.IRequestApi;

/**
 * 用户登陆实体类
 */
public class UserLoginApi implements IRequestApi, AcProtocol {

    private String cid;// 设备标识码
    private String captcha;// 图形验证码
    private String ipv6Ip;

    public String getCid() {
        return cid;
    }

    public String getIpv6Ip() {
        return ipv6Ip;
    }

    /**
     * The accessors are named verifCode while the field is captcha, so a rename must cover both
     * spellings.
     */
    public String getVerifCode() {
        return captcha;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setIpv6Ip(String ipv6Ip) {
        this.ipv6Ip = ipv6Ip;
    }

    public void setVerifCode(String captcha) {
        this.captcha = captcha;
    }

    @Override
    public String getApi() {
        return API_USER_LOGIN;
    }

}
