/*
 * Resends an already built login JSON with Renew set to 1. Overriding makeJSONString makes that
 * string the whole body, skipping the base bundle, the ticket and buildJSON; if the input fails to
 * parse, it is sent unchanged.
 */
package com.garvira.sportal.gateway.msg;

import com.garvira.sportal.entry.SPAuthServerInfo;

import app.device.JsonUtils;

import org.json.JSONObject;

public class LoginRenewReq extends GatewayReq
{
    public SPAuthServerInfo authsvr;
    public String jsonstr;

    public LoginRenewReq(String jsonstr)
    {
        super(33554947);
        msgid = "sac_auth";
        try {
            JSONObject owner = new JSONObject(jsonstr);
            JsonUtils.putInt(owner, "Renew", 1);
            this.jsonstr = owner.toString();
        } catch (Exception e){
            this.jsonstr = jsonstr;
        }
    }

    @Override
    public String makeJSONString()
    {
        return jsonstr;
    }
}
