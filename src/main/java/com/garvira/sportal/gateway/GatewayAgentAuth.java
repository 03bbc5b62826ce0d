/*
 * Wraps the authentication exchanges with the gateway: portal query, login and renewal, user data
 * fetch, heartbeat, logout, host binding and nc authorization. Each method builds a request and
 * sends it through GatewayAgent.request; on error code 0 it decodes the JSON or TLV reply into an
 * entry object set on the response. login takes the SPPortalInfo and SPAuthServerInfo types that
 * getPortal produces, and its SPUserInfo holds the ticket in both the string and byte forms that
 * logout and ncAuthorize accept. Certificate-based sub types route their credentials into
 * GatewayAgent's client certificate parameters.
 */
package com.garvira.sportal.gateway;

import android.text.TextUtils;

import com.garvira.sportal.entry.SPAuthServerInfo;
import com.garvira.sportal.entry.SPLiteBundle;
import com.garvira.sportal.entry.SPLoadItem;
import com.garvira.sportal.entry.SPNCIFConfigInfo;
import com.garvira.sportal.entry.SPPortalInfo;
import com.garvira.sportal.entry.SPServiceInfo;
import com.garvira.sportal.entry.SPUserDataInfo;
import com.garvira.sportal.entry.SPUserInfo;
import com.garvira.sportal.gateway.msg.GatewayReq;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.gateway.msg.GetUserDataReq;
import com.garvira.sportal.gateway.msg.LoginRenewReq;
import com.garvira.sportal.gateway.msg.LoginReq;
import com.garvira.sportal.gateway.msg.NCConnReq;
import com.garvira.sportal.gateway.msg.PutHostBind;
import com.garvira.sportal.jni.SPLibBridge;
import com.garvira.sportal.service.PortalSession;

import app.Logger;
import app.device.IpUtils;
import app.device.StringUtils;

import java.net.InetAddress;

import org.json.JSONArray;
import org.json.JSONObject;

public class GatewayAgentAuth {
    public static GatewayRsp getPortal(String host, int port, String sni) {
        GatewayReq req = new GatewayReq(GatewayAgent.VPN_GET_PORTAL);
        // The body carries the session's own host and port, independent of the host actually
        // contacted.
        req.data.put("hostname", PortalSession.vpnHost());
        req.data.put("port", PortalSession.vpnPort());
        req.data.put("AccessMethod", 20);
        GatewayRsp rsp = GatewayAgent.request(req, host, port, sni);
        if (0x00 == rsp.errcode && null != rsp.json) {
            SPPortalInfo portal = new SPPortalInfo();
            try {
                portal.carrierTypes = rsp.json.optInt("terminal_line_type");
                portal.showAuthen = rsp.json.optInt("show_authen");
                portal.certPolicy = rsp.json.optInt("cert_flag");
                portal.antivirus = (rsp.json.optInt("antivirus", 0) > 0);
                //guomi
                portal.smxAlgID = rsp.json.optInt("sm_enc_algo_id", 0);
                // SM fields are read only when the algorithm id is positive, and the cipher name
                // is then passed to the native layer through setSSLSMX. Otherwise they are reset
                // to empty strings and false.
                if (portal.smxAlgID > 0) {
                    portal.smxAlgCipher = rsp.json.optString("sm_enc_algo", "");
                    portal.smxContainer = rsp.json.optString("sm2_container","");
                    portal.smxApp = rsp.json.optString("sm2_application","");
                    portal.smxCertEnable = (rsp.json.optInt("sm_cert",0) > 0);
                    SPLibBridge.setSSLSMX(portal.smxAlgCipher, "","","");
                }else{
                    portal.smxAlgCipher = ""; // 国密的加密算法名称。
                    portal.smxContainer = "";
                    portal.smxApp = "";
                    portal.smxCertEnable = false;
                }
                Logger.debug("portal-sslsmx alg_id=%d, alg_cipher=%s, container=%s, app=%s, cert=%s", portal.smxAlgID,
                        portal.smxAlgCipher,
                        portal.smxContainer,
                        portal.smxApp,
                        portal.smxCertEnable ? "yes" : "no");

                // getJSONArray throws when AuthList is missing. The catch swallows the exception,
                // so the portal is still attached with the fields parsed so far and a possibly
                // partial auth list.
                JSONArray arr = rsp.json.getJSONArray("AuthList");
                int count = arr.length();
                for (int i = 0; i < count; ++i) {
                    JSONObject obj = arr.getJSONObject(i);
                    SPAuthServerInfo auth = new SPAuthServerInfo();
                    auth.id = obj.optInt("AuthID");
                    auth.name = obj.optString("AuthName");
                    auth.sub_id = obj.optInt("SubAuthID", 0);
                    auth.sub_name = obj.optString("SubAuthName");
                    auth.sub_type = obj.optInt("SubAuthType");
                    auth.sub_qrcode = obj.optInt("QrFlag");
                    auth.sub_token = obj.optInt("IamFlag");
                    auth.sub_key_container = obj.optString("auth_key_container");
                    auth.sub_key_app = obj.optString("auth_key_app");
                    auth.sub_cert_type = obj.optString("auth_cert_type");
                    portal.authList.add(auth);
                }
            } catch (Exception ex) {
            }
            rsp.setData(portal);
        }
        return rsp;
    }

    public static GatewayRsp getUserdata(String host, int port, String sni, SPLiteBundle extra) {
        GetUserDataReq req = new GetUserDataReq();
        req.putExtra(extra);
        GatewayRsp rsp = GatewayAgent.request(req, host, port, sni);
        // Nothing is attached unless the code is 0 and a JSON body was parsed.
        if ((0 == rsp.errcode) && null != rsp.json) {
            SPUserDataInfo userdata = new SPUserDataInfo();
            try {
                // vpn_ip is the resolved address of the contacted host. A lookup failure leaves it
                // unset.
                userdata.vpn_ip = InetAddress.getByName(host).getHostAddress();
            } catch (Exception ex) {
            }
            userdata.userpass = rsp.json.optString("userpass", "");
            userdata.needsBind = rsp.json.optInt("need_bind", 0);

            // When need_bind is non-zero, only userpass and the bind flag are filled and the rest
            // of the reply is skipped.
            if (0 == userdata.needsBind) {
                userdata.machineid = rsp.json.optString("machineid");
                userdata.gateway_version = rsp.json.optString("gateway_version");
                userdata.compress = rsp.json.optInt("compress", 0);
                // Without devtime, the local clock in seconds is used.
                userdata.deviceTime = rsp.json.optLong("devtime", System.currentTimeMillis() / 1000L);
                userdata.userDomain = rsp.json.optString("domain");
                userdata.username = rsp.json.optString("username");
                userdata.userExpires = rsp.json.optInt("expires");
                userdata.rdpOptimize = rsp.json.optInt("rdp_optimize");
                userdata.noBlockHeaderEnabled = (rsp.json.optInt("no_block_header_enabled") != 0);
                userdata.smxAlgCipher = rsp.json.optString("sm_enc_algo");

                JSONArray arr = rsp.json.optJSONArray("iphost_list");
                if (null != arr) {
                    for (int i = 0; i < arr.length(); ++i) {
                        JSONObject obj = arr.optJSONObject(i);
                        // Null array entries are skipped rather than failing the whole list.
                        if (null != obj) {
                            userdata.addIPHost(obj.optString("hostname"), obj.optString("realip"));
                        }
                    }
                }
                arr = rsp.json.optJSONArray("servicelist");
                if (null != arr) {
                    for (int i = 0; i < arr.length(); ++i) {
                        JSONObject obj = arr.optJSONObject(i);
                        if (null != obj) {
                            // The rdp_optimize flag read above is passed to the service parser.
                            SPServiceInfo svc = GatewayMsgParser.parseService(obj, (0 != userdata.rdpOptimize));
                            // Access 1 goes to the nc list and 0 or 4 go to the proxy list. Any
                            // other value is added to neither list, though its host mapping below
                            // still applies.
                            if (1 == svc.access) {
                                userdata.ncSvcList.add(svc);
                            } else if ((0 == svc.access) || (4 == svc.access)) {
                                userdata.proxySvcList.add(svc);
                            }
                            // A service also adds a host mapping when its hostname has no '/',
                            // IpUtils.getIpVersion returns 0 for it, and an ipaddr is present.
                            if ((!TextUtils.isEmpty(svc.hostname)) && (-1 == svc.hostname.indexOf('/')) //
                                    && (0 == IpUtils.getIpVersion(svc.hostname)) //
                                    && (!TextUtils.isEmpty(svc.ipaddr))) {
                                userdata.addIPHost(svc.hostname, svc.ipaddr);
                            }
                        }
                    }
                }
                Logger.debug("GetUserData iphosts " + userdata.iphosts.toString());
                arr = rsp.json.optJSONArray("ha_line");
                if (null != arr) {
                    for (int i = 0; i < arr.length(); ++i) {
                        JSONObject obj = arr.optJSONObject(i);
                        if (null != obj) {
                            SPLoadItem item = new SPLoadItem();
                            item.host = obj.optString("ip", "");
                            item.port = obj.optInt("port", 0);
                            item.load = obj.optInt("load", 0);
                            userdata.loads.add(item);
                        }
                    }
                }
                // The policy is parsed from the whole reply object, not from a nested field.
                userdata.policy.parseFromJSON(rsp.json);
            }
            rsp.setData(userdata);
        }
        return rsp;
    }

    public static boolean heartbeat(String host, int port, String sni) {
        GatewayReq req = new GatewayReq(GatewayAgent.VPN_HEARTBEAT);
        GatewayRsp rsp = GatewayAgent.request(req, host, port, sni);
        // Any non-zero code, including the generic exchange failure, counts as a failed heartbeat.
        return (0 == rsp.errcode);
    }

    public static GatewayRsp login(String host, int port, String sni, String emark, //
                                   SPPortalInfo portal, SPAuthServerInfo authsvr, String username, //
                                   String password, int renew, SPLiteBundle extra) {
        String p12_path = null;
        String p12_passwd = null;
        LoginReq req = new LoginReq();
        req.putExtra(extra);
        req.emark = emark;
        req.authsvr = authsvr;
        req.renew = renew;
        req.ssl_twoway = false;
        // The sub type decides where credentials go. Type 5 uses two-way TLS, with username as the
        // p12 path and password as its passphrase, plus ssl_smx 2 when the portal enables SM
        // certificates. Type 19 sends them as certificate and signature data fields with blank
        // user fields. Types 12 and 20 set only the password. All others set both.
        switch (authsvr.sub_type) {
            case 5:
                req.ssl_twoway = true;
                if(null != portal && portal.smxCertEnable){
                    req.ssl_smx = 2;
                }
                p12_path = username;
                p12_passwd = password;
                break;
            case 12:
            case 19:
            case 20:
                if(authsvr.sub_type == 19){
                    req.data.put("auth_cert_base64", username);
                    req.data.put("auth_cert_sign", password);
                    req.username = "";
                    req.password = "";
                }else{
                   req.password = password;
                }
                break;
            default:
                req.username = username;
                req.password = password;
        }
        req.vpn_host = PortalSession.vpnHost();//加入portal的vpn主机名
        GatewayRsp rsp = GatewayAgent.request(req, host, port, sni, p12_path, p12_passwd);
        // A user record is built only for a first login (renew 0) that succeeded. The hex ticket
        // string is also stored as bytes.
        if ((0x00 == renew) && (0 == rsp.errcode) && null != rsp.json) {
            SPUserInfo user = new SPUserInfo();
            user.ticketstr = rsp.json.optString("Ticket");
            user.ticket = StringUtils.hexToBytes(user.ticketstr);
            user.username = rsp.json.optString("ThisUserName");
            user.uid = rsp.json.optInt("ThisUserID", 0x00);
            user.eid = rsp.json.optInt("eid", 0x00);
            user.authsvr = req.authsvr;
            user.extra = rsp.json.optJSONObject("extra");
            rsp.setData(user);
        }
        return rsp;
    }

    public static boolean loginRenew(String host, int port, String sni, String token) {
        LoginRenewReq req = new LoginRenewReq(token);
        boolean ok = false;
        PortalSession sess = PortalSession.instance(null);
        // Sub type 5 renews with the session's stored username and password as the p12 path and
        // passphrase, as login does. All other types renew without a client certificate.
        switch (sess.authsvr.sub_type) {
            case 5:
                GatewayRsp rsp = GatewayAgent.request(req, host, port, sni, sess.username, sess.password);
                ok = (0 == rsp.errcode);
                break;
            default:
                rsp = GatewayAgent.request(req, host, port, sni);
                ok = (0 == rsp.errcode);
        }
        return ok;
    }

    public static void logout(String host, int port, String sni, byte[] ticket_bin, String ticket_str) {
        // The reply is ignored, and hostcheck_result is always sent as 0.
        GatewayReq req = new GatewayReq(GatewayAgent.VPN_LOGOUT);
        req.ticket_bin = ticket_bin;
        req.ticket_str = ticket_str;
        req.data.put("hostcheck_result", 0);
        GatewayAgent.request(req, host, port, sni);
    }

    /**
     * Runs on a link the caller has already opened and still owns. It is not closed here.
     */
    public static GatewayRsp ncAuthorize(GatewayLink link, byte[] ticket_bin, String ticket_str, String password, String utun_ip) {
        NCConnReq req = new NCConnReq(ticket_bin, ticket_str);
        req.password = password;
        req.utun_ip = utun_ip;
        GatewayRsp rsp = GatewayAgent.request(link, req);
        if ((0 == rsp.errcode)) {
            SPNCIFConfigInfo ncif = new SPNCIFConfigInfo();
            // The TLV fields must be read in this fixed order: IPv4 address, DNS count and
            // entries, WINS count and entries, route count and address and mask pairs, route
            // option, auto-route flag and DNS suffix. The route pairs are consumed only to reach
            // the fields after them.
            ncif.ipv4 = rsp.tlv.getStr();
            int count = rsp.tlv.getInt();
            for (int i = 0x00; i < count; ++i) {
                ncif.dns4.add(rsp.tlv.getStr());
            }
            count = rsp.tlv.getInt();
            ncif.wins = new String[count];
            for (int i = 0x00; i < ncif.wins.length; ++i) {
                ncif.wins[i] = rsp.tlv.getStr();
            }
            count = rsp.tlv.getInt();//表示这个路由的规则。
            for (int i = 0x00; i < count; ++i) {
                // 目的地址与掩码，读取后丢弃
                rsp.tlv.getStr();
                rsp.tlv.getStr();
            }
            ncif.routeOpt = rsp.tlv.getInt();//路由模式
            ncif.routeAuto = (rsp.tlv.getInt() != 0x00);
            ncif.dnsSuffix = rsp.tlv.getStr();
            rsp.setData(ncif);
        }
        return rsp;
    }

    public static boolean putHostbind(String host, int port, String sni) {
        PutHostBind req = new PutHostBind();
        GatewayRsp rsp = GatewayAgent.request(req, host, port, sni);
        // Returns true only for error code 0.
        return (0 == rsp.errcode);
    }
}
