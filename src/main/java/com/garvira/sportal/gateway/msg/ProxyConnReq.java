/*
 * TLV request that names one service and its target server. Fields are written in a fixed order
 * the receiver reads back, and the port goes as text, so 443 is sent as "T:443"; unless ticket_bin
 * is set, build uses the session's ticket.
 */
package com.garvira.sportal.gateway.msg;

public class ProxyConnReq extends GatewayReq
{
    public String username;
    public int version = 0;
    public int extflag = 0;
    public int svcid;
    public String svr_name;
    public String svr_ip;
    public int svr_port;
    public int compress = 0;
    public int count = 0;

    public ProxyConnReq()
    {
        super(16777217, false);
        msgid = "prd_auth_proxy";
    }

    @Override
    protected void buildTLV(SacMsg msg)
    {
        msg.putStr(username);
        msg.putInt(version);
        msg.putInt(extflag);
        msg.putInt(svcid);
        msg.putStr(svr_name);
        msg.putStr(svr_ip);
        msg.putStr("T:" + svr_port);
        msg.putInt(compress);
        msg.putInt(count);
    }
    @Override
    public String toString()
    {
        return "ProxyConnReq[svcid=" + svcid + ",svr=" + svr_name+"/"+svr_ip+":"+svr_port + "]";
    }
}
