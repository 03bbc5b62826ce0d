/*
 * Builds specific gateway requests and converts their replies into app-level results. The web SSO
 * request is asynchronous and reports through a StatusCallback; the two QR code calls block in
 * GatewayBroker.request. parseNCBrokerRsp does no network I/O; it only decodes raw reply bytes of
 * a tunnel authentication into an SPNCIFConfigInfo. Each request is created with GatewayReq(0), so
 * execute assigns it a fresh reqid.
 */
package com.garvira.sportal.gateway;

import com.garvira.sportal.entry.SPAuthQRCodeInfo;
import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.entry.SPNCIFConfigInfo;
import com.garvira.sportal.gateway.msg.GatewayReq;
import com.garvira.sportal.gateway.msg.GatewayRsp;

import app.Logger;
import app.model.StatusCallback;
import app.device.IpUtils;
import app.device.JsonUtils;
import app.device.StringUtils;
import app.resources.GatewayProfiles;

import org.json.JSONArray;
import org.json.JSONObject;

public class GatewayBrokerSAC
{
    /**
     * On code 0 the callback gets the web_sso_url field, or an empty string when it is absent;
     * otherwise it gets the gateway's errcode and errmsg. The callback runs on the main thread
     * through GatewayBroker.run.
     */
    public static void getWebSSOURL(String vpn_host, int vpn_port, String ticket_str, final String username, String password, final int serviceId, final StatusCallback callback)
    {
        GatewayReq req = new GatewayReq(0);
        req.msgid = GatewayBroker.SP_MSGID_SAC_WEBSSO_URL;
        req.ticket_str = ticket_str;
        req.data.put("service_id", serviceId);
        req.data.put("username", username);
        req.data.put("password", password);
        GatewayBroker.request(req, vpn_host, vpn_port, vpn_host, new GatewayBroker.BrokerCallback() {
            @Override
            public void onGatewayBrokerRsp(GatewayRsp rsp) {
                if (rsp.errcode == 0) {
                    String web_sso = rsp.json.optString("web_sso_url");
                    callback.onMessage(0, web_sso);
                } else {
                    callback.onMessage(rsp.errcode, rsp.errmsg);
                }
            }
        });
    }


    public static void changePasword(String vpn_host, String newPassw, String confirmPassw, String passw, int vpn_port, String ticket_str, final StatusCallback callback)
    {
    }


    /**
     * 通道核心认证 RSP 解析
     */
    public static GatewayRsp parseNCBrokerRsp(byte[] resp_data, int offset, int length)
    {
    	GatewayRsp rsp = new GatewayRsp(GatewayBroker.SP_MSGID_PRD_NC_AUTH, 0);

    	Logger.trace("parseNCBrokerRsp " + new String(resp_data, offset, length));
    	
    	JSONObject jsonRsp = JsonUtils.parseJsonObject(new String(resp_data, offset, length));
    	// A missing errcode yields SP_ERR_MASK, so only an explicit 0 reaches the parsing below.
    	rsp.errcode = jsonRsp.optInt("errcode", GatewayBroker.SP_ERR_MASK);
    	rsp.errmsg = jsonRsp.optString("errmsg");
    	if (0 == rsp.errcode)
        {
    		rsp.json = jsonRsp.optJSONObject("data");
    		SPNCIFConfigInfo ncif = new SPNCIFConfigInfo();
    		//dst_addr
    		ncif.vpnHost = rsp.json.optString("vpn_host");
    		// The port defaults to 443 when absent, and inet_blocking counts as on only when it is
    		// exactly 1.
    		ncif.vpnPort = rsp.json.optInt("vpn_port", 443);
    		//block policy
    		int inetBlocking = rsp.json.optInt("inet_blocking", 0);
    		ncif.inetBlocking = (1 == inetBlocking);
    		//dns
    		JSONArray jsonArray = rsp.json.optJSONArray("wins");
    		if (null == jsonArray) {
    			jsonArray = new JSONArray();
    		}
    		ncif.wins = new String[jsonArray.length()];
    		for (int i=0; i<jsonArray.length();i++) {
    			ncif.wins[i] = jsonArray.optString(i);
    		}
    		
    		jsonArray = rsp.json.optJSONArray("dns");
    		if (null == jsonArray) {
    			jsonArray = new JSONArray();
    		}
    		for (int i=0; i<jsonArray.length();i++) {
    			String dns = jsonArray.optString(i);
    			if (dns.indexOf(':') >= 0) {
    				ncif.dns6.add(dns);
    			} else {
    				ncif.dns4.add(dns);
    			}
    		}
    		ncif.dnsSuffix = rsp.json.optString("dns_suffix");
    		int flag = rsp.json.optInt("route_opt");
    		ncif.routeOpt = flag;
    		//ip network
    		flag = rsp.json.optInt("route_auto", 1);
    		ncif.routeAuto = (0 != flag);

    		//explicit routes only when route_auto is off
    		if (! ncif.routeAuto)
    		{
    			ncif.routeAssign4 = SPNCIFConfigInfo.routesForJSONArray(rsp.json.optJSONArray("route_assign4"));
    			ncif.routeAssign6 = SPNCIFConfigInfo.routesForJSONArray(rsp.json.optJSONArray("route_assign6"));
    		}

    		ncif.ipv4 = rsp.json.optString("ipv4", "").trim();
    		// Without a valid IPv4 address the interface gets no IPv4: the address is cleared and
    		// the IPv4 DNS servers gathered above are dropped. For this reason DNS parsing must
    		// come before this check.
    		if (4 == IpUtils.getIpVersion(ncif.ipv4))
        	{
    			JSONArray routes = rsp.json.optJSONArray("route_includes4");
        		// For the zssz profile one extra /32 route is appended to the response's own
        		// array, so rsp.json shows it too; a new array is used when none is present.
        		if(GatewayProfiles.getProfile().equals("zssz")){
					if (null == routes) {
						routes = new JSONArray();
					}
					routes.put("1.1.1.1/32");
				}
        		ncif.routeInclude4 = SPNCIFConfigInfo.routesForJSONArray(routes);
        	}
        	else
        	{
        		ncif.ipv4 = "";
        		ncif.dns4.clear();
        	}
    		
    		ncif.ipv6 = rsp.json.optString("ipv6", "").trim();
    		// Same rule for IPv6: an invalid or empty address clears both ipv6 and the IPv6 DNS
    		// list, and route_includes6 is then ignored.
    		if (6 == IpUtils.getIpVersion(ncif.ipv6))
        	{
        		ncif.routeInclude6 = SPNCIFConfigInfo.routesForJSONArray(rsp.json.optJSONArray("route_includes6"));
        	}
        	else
        	{
        		ncif.ipv6 = "";
        		ncif.dns6.clear();
        	}
    		// The decoded configuration is attached only on success; a failed reply carries just
    		// errcode and errmsg.
    		rsp.setData(ncif);
        }

    	return rsp;
    }

    /**
     *
     * 二维码验证
     */
    public static SPMsgRsp<SPAuthQRCodeInfo> qrcodeCheck(String host, int port, int subSvrId, final SPAuthQRCodeInfo cachedQRCode)
    {
        // errcode is always copied, but data is set only on success. In that case the sid, QR
        // data, URL and token from cachedQRCode replace whatever parse set for those fields.
        SPMsgRsp<SPAuthQRCodeInfo> rsp = new SPMsgRsp<SPAuthQRCodeInfo>();

        GatewayReq req = new GatewayReq(0);

        req.msgid = GatewayBroker.SP_MSGID_SAC_QRCODE_CHECK;
        req.data.put("auth_sub_id", String.valueOf(subSvrId));
        // The cached token selects which QR code to poll, so cachedQRCode must be non-null.
        req.data.put("token", cachedQRCode.token);

        GatewayRsp brokerRsp = GatewayBroker.request(req, host, port);

        if (0 == (rsp.errcode = brokerRsp.errcode))
        {
            if (null != brokerRsp.json)
            {
                SPAuthQRCodeInfo data = new SPAuthQRCodeInfo();
                data.parse(brokerRsp.json);
                data.sid = cachedQRCode.sid;
                data.qrcode_data = cachedQRCode.qrcode_data;
                data.qrcode_url = cachedQRCode.qrcode_url;
                data.token = cachedQRCode.token;
                rsp.setData(data);
            }
        }
        return rsp;
    }
    
    
    /**
     *
     * 二维码获取
     */
    public static SPMsgRsp<SPAuthQRCodeInfo> qrcodeGet(String host, int port, int subSvrId, String username)
    {
        SPMsgRsp<SPAuthQRCodeInfo> rsp = new SPMsgRsp<SPAuthQRCodeInfo>();

        GatewayReq req = new GatewayReq(0);

        req.msgid = GatewayBroker.SP_MSGID_SAC_QRCODE_GET;
        req.data.put("auth_sub_id", String.valueOf(subSvrId));
        req.data.put("username", StringUtils.trimToEmpty(username));

        GatewayRsp brokerRsp = GatewayBroker.request(req, host, port);

        // Unlike qrcodeCheck, the data returned here is exactly what parse reads from the reply.
        if (0 == (rsp.errcode = brokerRsp.errcode))
        {
            if (null != brokerRsp.json)
            {
            	SPAuthQRCodeInfo data = new SPAuthQRCodeInfo();
            	data.parse(brokerRsp.json);
            	rsp.setData(data);
            }
        }
        return rsp;
    }

}
