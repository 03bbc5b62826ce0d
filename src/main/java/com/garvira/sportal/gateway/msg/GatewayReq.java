/*
 * Builds a request message for the gateway in one of two body encodings chosen at construction: a
 * single JSON string, or a binary ticket followed by fields written by a subclass. Subclasses add
 * their fields by overriding buildJSON or buildTLV, and build wraps the result in a SacMsg whose
 * header carries this request's tag. The JSON form starts from the extra data bundle and then adds
 * subclass fields and the ticket. VPN and timeout settings are added only when a host and port are
 * passed, and the timeouts are static fields shared by all requests.
 */
package com.garvira.sportal.gateway.msg;

import android.text.TextUtils;

import com.garvira.sportal.entry.SPLiteBundle;
import com.garvira.sportal.service.PortalSession;

import app.device.JsonUtils;
import app.device.StringUtils;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class GatewayReq
{
    private static int mTimeoutConn = 60;		//vpn timeout for connection establishing
    private static int mTimeoutData = 30;		//vpn timeout for data stream idle

    //vpn setting
    public String vpn_host;
    public int vpn_port;
    public String vpn_sni;
    //sp_param
    public int ssl_smx = 0;
    public boolean ssl_twoway = false;

    public byte[] ticket_bin = null;		//ticket for S2S or other message
    public String ticket_str = "";			//ticket in string for message
    public long reqid;						//rsp msg id (sequence)
    public int tag;
    public String msgid;

    //[extra] data
    public SPLiteBundle data = new SPLiteBundle();
    public SPLiteBundle callbackData = new SPLiteBundle();
    public Object callbackObj = null;

    protected boolean _isJSON = true;

    public GatewayReq(int tag)
    {
        this(tag, true);
    }
    public GatewayReq(String msgid)
    {
        this.msgid = msgid;
    }
    public GatewayReq(int tag, boolean isJson)
    {
        this.tag = tag;
        this._isJSON = isJson;
    }

    /**
     * Changes the timeouts for every request, since both fields are static; they are read each
     * time makeJSONString writes the VPN block.
     */
    public static void setTimeout(int timeout_conn, int timeout_data)
    {
        mTimeoutConn = timeout_conn;
        mTimeoutData = timeout_data;
    }

    public ByteBuffer build(ByteBuffer buf)
    {
        SacMsg msg = SacMsg.wrap(buf);
        msg.setTag(tag).beginBuild();

        PortalSession session = PortalSession.instance(null);
        // The binary ticket is only written in TLV mode; when neither ticket_bin nor the session
        // ticket is set, putTicket writes 32 zero bytes.
        byte[] ticket_key = ticket_bin!=null ? ticket_bin : session.me().ticket;
        if (_isJSON) {
            // The no-argument form passes no host, so unless a subclass overrides it the JSON
            // built here never carries the VPN or sp_ fields.
            msg.putStr(makeJSONString());
        } else {
            msg.putTicket(ticket_key);
            buildTLV(msg);
        }

        msg.finishBuild();
        return msg.buffer();
    }
    public boolean isJSON()
    {
        return _isJSON;
    }
    public String makeJSONString(String vpn_host, int vpn_port)
    {
        return makeJSONString(vpn_host, vpn_port, vpn_host);
    }
    public String makeJSONString(String vpn_host, int vpn_port, String vpn_sni)
    {
        return makeJSONString(vpn_host, vpn_port, vpn_sni, false);
    }
    public String makeJSONString()
    {
        return makeJSONString(null, 0, null, false);
    }
    public String makeJSONString(String vpn_host, int port, String sni, boolean isReq)
    {
        JSONObject params = new JSONObject();
        this.data.toJSON(params);
        buildJSON(params);
        // A ticket string set on this request wins over the session's one; if the trimmed result
        // is empty, the key is left out.
        String ticket = StringUtils.trimToEmpty(TextUtils.isEmpty(ticket_str) ? PortalSession.instance(null).me().ticketstr : ticket_str);
        if (ticket.length()>0) {
            JsonUtils.putValue(params, "ticket", ticket);
        }
        // Both a non-empty host and a positive port are needed; the SNI is written as given, even
        // when it is null.
        if (!TextUtils.isEmpty(vpn_host) && port > 0) {
            JsonUtils.putValue(params, "vpn_host", vpn_host.trim());
            JsonUtils.putIntAsString(params, "vpn_port", port);
            JsonUtils.putValue(params, "vpn_sni", sni);
            JsonUtils.putIntAsString(params, "vpn_timeout_conn", mTimeoutConn);
            JsonUtils.putIntAsString(params, "vpn_timeout_data", mTimeoutData);
        }
        if (isReq) {
            JsonUtils.putValue(params, "sp_ssl_twoway", ssl_twoway?"1":"0");
            JsonUtils.putIntAsString(params, "sp_ssl_smx", ssl_smx);
        }
        return params.toString();
    }

    public void putExtra(SPLiteBundle b)
    {
        if (b != null) {
            data.put(b);
        }
    }
    public void setVPN(String host, int port, String sni)
    {
        vpn_host = host;
        vpn_port = port;
        vpn_sni = sni;
    }
    protected void buildTLV(SacMsg msg)
    {
    }
    protected void buildJSON(JSONObject params)
    {
    }
    @Override
    public String toString()
    {
        return "SPortalReq[tag=" + tag + "]";
    }
}
