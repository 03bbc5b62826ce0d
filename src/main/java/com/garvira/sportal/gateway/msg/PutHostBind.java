/*
 * JSON request reporting a host check result of 0 together with an hb_list holding only the device
 * hardware address, after any extra data bundle entries.
 */
package com.garvira.sportal.gateway.msg;

import com.garvira.sportal.service.PortalSession;

import app.device.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PutHostBind extends GatewayReq
{
    public PutHostBind()
    {
        super(33554950);
        msgid = "sac_bind_host";
    }

    @Override
    protected void buildJSON(JSONObject params)
    {
        JsonUtils.putInt(params, "hostcheck_result", 0);
        JSONArray jary = new JSONArray();
        jary.put(PortalSession.hwaddr);
        JsonUtils.putValue(params, "hb_list", jary);
    }
}
