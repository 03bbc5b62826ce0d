/*
 * JSON request that sends fixed client version and OS fields, the session's VPN host and port, and
 * a one-element hb_list holding the device hardware address, all added after any extra data bundle
 * entries.
 */
package com.garvira.sportal.gateway.msg;

import com.garvira.sportal.service.PortalSession;

import app.device.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserDataReq extends GatewayReq
{
    public GetUserDataReq()
    {
        super(33554949);
        msgid = "sac_get_userdata";
    }

    @Override
    protected void buildJSON(JSONObject params)
    {
        JsonUtils.putValue(params, "client_version", "sky.20170501");
        JsonUtils.putInt(params, "clientos", 91);
        JsonUtils.putValue(params, "serverip", PortalSession.vpnHost());
        JsonUtils.putValue(params, "server_port", PortalSession.vpnPort());
        JsonUtils.putValue(params, "antivirus", "1");
        JSONArray jary = new JSONArray();
        jary.put(PortalSession.hwaddr);
        JsonUtils.putValue(params, "hb_list", jary);
    }
}
