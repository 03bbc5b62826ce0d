/*
 * TLV request sent with the binary ticket passed in, whose field count depends on version.
 * Username, version and compress are always written, utun_ip when version exceeds 0, and password
 * when it exceeds 1, so the default 3 writes all five.
 */
package com.garvira.sportal.gateway.msg;

public class NCConnReq extends GatewayReq
{
    public String   username;
    public String   password;
    public String   utun_ip;
    public int      version = 3;
    public int      compress = 0;

    public NCConnReq(byte[] ticket, String username)
    {
        super(16777218, false);
        ticket_bin = ticket;
        this.username = username;
        this.msgid = "prd_auth_nc";
    }

    @Override
    protected void buildTLV(SacMsg msg)
    {
        msg.putStr(username);
        msg.putInt(version);
        msg.putInt(compress);
        if (version > 0) {
            msg.putStr(utun_ip);
            if (version > 1) {
                msg.putStr(password);
            }
        }
    }
    @Override
    public String toString() {
        return "NCConnReq[" + "]";
    }
}
