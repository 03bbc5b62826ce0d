package com.garvira.sportal.gateway.msg;

import com.garvira.sportal.service.PortalSession;

import app.device.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON request. Its fields are added after any extra data.
 */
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
        JsonUtil.putValue(params, "client_version", "sky.20170501");
        JsonUtil.putInt(params, "clientos", 91);
        JsonUtil.putValue(params, "serverip", PortalSession.vpnHost());
        JsonUtil.putValue(params, "server_port", PortalSession.vpnPort());
        JsonUtil.putValue(params, "antivirus", "1");
        // hb_list always holds exactly one entry, the session hwaddr.
        JSONArray jary = new JSONArray();
        jary.put(PortalSession.hwaddr);
        JsonUtil.putValue(params, "hb_list", jary);
    }
}
