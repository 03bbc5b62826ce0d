/*
 * Builds a portal settings object from a broker JSON reply and answers lookups on it.
 * fromBrokerJSON copies flat keys into public fields, turns integer flags into booleans, and
 * builds the password policy and the list of authentication servers from nested JSON. The two
 * getters then walk that list in order. terminalMask is a standalone static helper that turns a
 * carrier option value into a bit mask.
 */
package com.garvira.sportal.entry;

import app.device.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 门户信息
public class SPPortalInfo implements Serializable {
    private static final long serialVersionUID = 9063181632020214895L;

    /**
     * Filled in the order of the broker's "authsvrs" array, and both lookups return the first
     * match in that order.
     */
    public List<SPAuthServerInfo> authList = new ArrayList<SPAuthServerInfo>();
    public boolean canUserRegist = false;   // 是否支持用户自助注册
    public boolean retrievePassw = false;   // 是否支持密码找回
    public int carrierTypes = 0;
    public boolean antivirus = false;       // 是否启用防病毒
    public int showAuthen = 0;
    public int certPolicy = 0;

    // 密码复杂度策略
    public SPPasswordPolicy passwPolicy = new SPPasswordPolicy();
    // 国密算法(sslsmx_alg_id)
    public int smxAlgID = 0;
    // 国密算法套件(sslsmx_alg_cipher)
    public String smxAlgCipher = "";
    // PKI证书秘钥容器（sslsmx_container）
    public String smxContainer = "";
    public String smxApp = "";
    // 是否开启国密数字证书(sslsmx_cert_enable)
    public boolean smxCertEnable = false;
    public boolean vpnIPFixed = false;
    public String vpnIPAddr = "";
    public int vpnPortEx = 0;

    // Convert from broker response
    public static SPPortalInfo fromBrokerJSON(JSONObject json) {
        SPPortalInfo portal = new SPPortalInfo();

        // Missing keys give 0 through optInt, so each flag tested with > 0 defaults to false,
        // while any positive value, such as 2, counts as true.
        int antivirus = json.optInt("antivirus");
        portal.antivirus = antivirus > 0;
        portal.showAuthen = json.optInt("show_authen");
        portal.certPolicy = json.optInt("cert_policy");
        portal.carrierTypes = json.optInt("carrier_option");
        portal.canUserRegist = json.optInt("registable") > 0;
        portal.retrievePassw = json.optInt("retrievable") > 0;
        portal.passwPolicy = SPPasswordPolicy.fromBrokerRsp(json.optJSONObject("password_policy"));

        portal.smxAlgID = json.optInt("sslsmx_alg_id");
        portal.smxAlgCipher = json.optString("sslsmx_alg_cipher");
        portal.smxContainer = json.optString("sslsmx_container");
        portal.smxApp = json.optString("sslsmx_app");
        portal.smxCertEnable = json.optInt("sslsmx_cert_enable") > 0;

        portal.vpnPortEx = json.optInt("vpn_port_ext", 0);
        int vpnIPFixed = json.optInt("vpn_ip_fixed", 0);
        // Unlike the flags above, only exactly 1 sets vpnIPFixed, so 2 gives false.
        portal.vpnIPFixed = 1 == vpnIPFixed;
        portal.vpnIPAddr = json.optString("vpn_ipaddr", "");

        // A missing or non-array "authsvrs" leaves authList empty rather than null.
        JSONArray authsvrs = json.optJSONArray("authsvrs");
        if (null != authsvrs) {
            for (int i = 0; i < authsvrs.length(); i++) {
                SPAuthServerInfo authsvr = SPAuthServerInfo.fromBrokerJSON(authsvrs.optJSONObject(i));
                portal.authList.add(authsvr);
            }
        }
        return portal;
    }

    public SPAuthServerInfo getAuthServerByID(int id) {
        for (SPAuthServerInfo auther : authList) {
            if (auther.id == id) {
                return auther;
            }
        }
        return null;
    }

    public SPAuthServerInfo getAuthServerByName(String authName) {
        // Only the argument is trimmed; stored names are compared as they are, with case-sensitive
        // equals.
        authName = StringUtils.trimToEmpty(authName);

        SPAuthServerInfo matchedAuther = null;
        // A blank name returns null without searching, so an entry whose name is empty is never
        // found here.
        if (authName.length() > 0) {
            for (SPAuthServerInfo auther : authList) {
                if (authName.equals(auther.name)) {
                    matchedAuther = auther;
                    break;
                }
            }
        }
        return matchedAuther;
    }

    // Maps the carrier option bits to terminal mask bits; 0 means all terminals
    public static int terminalMask(int carrierTypes) {
        int terminalMask = 0;
        // Example: 0x05 sets bits 0 and 2 and gives 0x0001 | 0x0004 = 0x0005; 0x12 sets bit 1 and
        // a bit inside 0xf0, giving 0x0008 | 0x0100 = 0x0108.
        if (carrierTypes == 0) {
            terminalMask = 0xffff;
        } else {
            if ((carrierTypes & 0x01) == 0x01)
                terminalMask |= 0x0001;
            // Input bits 1 and 3 land on mask bits 0x0008 and 0x0002, so the order is swapped
            // rather than copied straight across.
            if ((carrierTypes >> 1 & 0x01) == 0x01)
                terminalMask |= 0x0008;
            if ((carrierTypes >> 2 & 0x01) == 0x01)
                terminalMask |= 0x0004;
            if ((carrierTypes >> 3 & 0x01) == 0x01)
                terminalMask |= 0x0002;
            // Any of bits 4 to 7 sets the single bit 0x0100; bits above 7 are ignored, so 0x100
            // alone gives 0.
            if ((carrierTypes & 0xf0) > 0)
                terminalMask |= 0x0100;
        }
        return terminalMask;
    }

}
