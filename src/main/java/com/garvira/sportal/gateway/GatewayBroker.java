/*
 * Sends one JSON request to the gateway through the local proxy and turns the reply into a
 * GatewayRsp, either blocking or on a background thread with delivery to a callback on the main
 * thread. The blocking request overloads call execute directly. The callback overload calls
 * schedule, whose worker thread stores the result in the rsp field and posts the broker itself as
 * a Runnable so that run hands it to the callback. The mAborted flag is shared by abort, the
 * worker thread and run; once it is set, no callback is delivered.
 */
package com.garvira.sportal.gateway;

import android.text.TextUtils;

import com.garvira.sportal.gateway.msg.GatewayReq;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.sdk.SPVPNTool;
import com.garvira.sportal.service.PortalSession;

import app.Logger;
import app.device.IntentUtils;
import app.device.JsonUtils;
import app.device.NetworkUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public final class GatewayBroker implements Runnable
{
	public static final String SP_MSGID_SAC_AUTH = "sac_auth";
	public static final String SP_MSGID_SAC_AUTH_SUB = "sac_auth_sub";
	public static final String SP_MSGID_SAC_BIND_HOST = "sac_bind_host";
	public static final String SP_MSGID_SAC_CERT_APPLY = "sac_cert_apply";
	public static final String SP_MSGID_SAC_CERT_DOWNLOAD = "sac_cert_download";
	public static final String SP_MSGID_SAC_CERT_STATE = "sac_cert_state";
	public static final String SP_MSGID_SAC_CODE_SEND = "sac_code_send";
	public static final String SP_MSGID_SAC_CODE_VERIFY = "sac_code_verify";
	public static final String SP_MSGID_SAC_QRCODE_CHECK = "sac_qrcode_check";
	public static final String SP_MSGID_SAC_QRCODE_GET = "sac_qrcode_get";
	public static final String SP_MSGID_SAC_GET_USERDATA = "sac_get_userdata";
	public static final String SP_MSGID_SAC_APP_LIST = "sac_app_list";
	public static final String SP_MSGID_SAC_APP_COMMENT = "sac_app_comment";
	public static final String SP_MSGID_SAC_GET_PORTAL = "sac_get_portal";
	public static final String SP_MSGID_SAC_LOGOUT = "sac_logout";
	public static final String SP_MSGID_SAC_HEARTBEAT = "sac_heartbeat";
	public static final String SP_MSGID_SAC_WEBSSO_URL = "sac_websso_url";
	public static final String SP_MSGID_SAC_PASSWORD_SET = "sac_password_set";

	public static final String SP_MSGID_TOKEN_LOGIN = "sectoken_login";

	public static final String SP_MSGID_PRD_NC_AUTH = "prd_auth_nc";
	public static final String SP_MSGID_PRD_DATA = "prd_tunnel_data";
	public static final String SP_MSGID_PRD_PROXY_AUTH = "prd_auth_proxy";
	
	public static final String SP_MSGID_SECID_LOGIN = "secid_login";
	public static final String SP_MSGID_SECID_LOGOUT = "secid_logout";
	public static final String SP_MSGID_SECID_GET_APPINFO = "secid_get_appinfo";
	public static final String SP_MSGID_SECID_GET_UDATA = "secid_get_userdata";
	public static final String SP_MSGID_SECID_AUTH_APP = "secid_auth_app";
	public static final String SP_MSGID_SECID_UNBIND_DEVICE = "secid_unbind_device";
	public static final String SP_MSGID_SECID_BAK_UPLOAD = "secid_backup_upload";
	public static final String SP_MSGID_SECID_BAK_DOWNLOAD = "secid_backup_download";
	public static final String SP_MSGID_SECID_PUSH_RESPOND = "secid_push_respond";
	public static final String SP_MSGID_SECID_RESET_PASSW = "secid_reset_password";
	public static final String SP_MSGID_SECID_UNIQ_REGIST = "secid_uniq_regist";
	public static final String SP_MSGID_SECID_REQ_AUTH_CODE = "secid_request_auth_code";
	public static final String SP_MSGID_SECID_REFRESH_TOKEN = "secid_refresh_token";

	public static final int SP_ERR_VPN_INTERNAL = Integer.MAX_VALUE;
	public static final int SP_ERR_GATEWWAY 	= 0x0f00_0010;	//网关错误
	public static final int SP_ERR_NETWORK 		= 0x0fff_ffff;	//网络故障
	public static final int SP_ERR_CARRIER 		= 0x0f00_0011;	//运营商网络
	public static final int SP_ERR_MASK 		= Integer.MAX_VALUE;
	
    /**
     * Shared by every broker. incrementAndGet starts issuing ids at 2, and only requests whose
     * reqid is still 0 get one.
     */
    private static final AtomicLong REQ_SEED = new AtomicLong(1);
    
    
	/**
	 * Receives the result of the callback overload of request; run calls it on the main thread
	 * unless the broker was aborted.
	 */
	public interface BrokerCallback
	{
		void onGatewayBrokerRsp(GatewayRsp rsp);
	}
    
    private GatewayReq req;
    private GatewayRsp rsp;
    private BrokerCallback mCallback;
    private GatewayBrokerConn mConnection;
    /**
     * Checked once after execute returns and again in run, so an abort between the post and its
     * delivery still suppresses the callback.
     */
    private boolean mAborted;
    
    private String vpn_host;
    private int vpn_port;
    private String vpn_sni;
    
    private GatewayBroker(GatewayReq req,String vpn_host, int vpn_port, String vpn_sni, BrokerCallback callback) {
        this.req = req;
        this.vpn_host = vpn_host;
        this.vpn_port = vpn_port;
        this.vpn_sni = vpn_sni;
        this.mCallback = callback;
        
        this.mConnection = null;
        this.mAborted = false;
        this.rsp = null;
    }
    
    private GatewayRsp execute() {
    	// execute blocks on socket I/O, so both the blocking overloads and schedule's worker must
    	// call it off the main thread.
    	NetworkUtils.assertNotOnMainThread();
    	
        if (0 == req.reqid) {
            req.reqid = GatewayBroker.REQ_SEED.incrementAndGet();
        }
        
        // A missing host or a port below 1 replaces both with the session's gateway, so a caller's
        // host is never paired with the session port. For example, host "" and port 443 become
        // PortalSession's host and port.
        if (TextUtils.isEmpty(vpn_host) || vpn_port < 1)
        {
	        vpn_host = PortalSession.vpnHost();
	        vpn_port = PortalSession.vpnPort();
        }
        // SNI defaults to the resolved host, which is why this check comes after the fallback
        // above.
        if (TextUtils.isEmpty(vpn_sni)) {
        	vpn_sni = vpn_host;
        }
        
        Logger.trace(String.format(Locale.ENGLISH
				, "GatewayBroker.request, dst=%s:%d, msgid=%s"
				, vpn_host, vpn_port, req.msgid));

        
        GatewayRsp rsp = null;
        String sBody = this.req.makeJSONString(this.vpn_host, this.vpn_port, this.vpn_sni, true);
        // A single attempt: an errcode of -1 skips building the reply and leaves rsp null for the
        // fallback below.
        for (int retries = 0; retries < 1; retries++) {
        	JSONObject jsonRsp = JsonUtils.parseJsonObject(GatewayBrokerConn.pingPongMsg(req.msgid, sBody));
        	// -1 covers both a reply without errcode and the failure JSON from sendAndRecv; either
        	// one ends in the network-error reply below.
        	final int rsp_code = jsonRsp.optInt("errcode", -1);
        	if (-1 == rsp_code) {
        		continue;
        	}
        	
        	rsp = new GatewayRsp(this.req.msgid, this.req.reqid);
        	rsp.reqid = this.req.reqid;
        	rsp.errcode = rsp_code;
        	rsp.errmsg = jsonRsp.optString("errmsg", "");
        	// Empty server text is replaced by the local message for that code.
        	if (TextUtils.isEmpty(rsp.errmsg)) {
        		rsp.errmsg = GatewayErrorText.getErrMsg(rsp.errcode);
        	}
        	rsp.json = jsonRsp.optJSONObject("data");
        	// Ensures a non-null json for callers such as getWebSSOURL that call
        	// rsp.json.optString directly.
        	if (null == rsp.json) {
        		rsp.json = new JSONObject();
        	}
        	break;
        }
        
        // Reached only when the attempt produced errcode -1; the reply then carries SP_ERR_NETWORK
        // and a fixed message.
        if (null == rsp) {
        	rsp = new GatewayRsp(this.req.msgid, this.req.reqid);
        	rsp.errcode = SP_ERR_NETWORK;
        	rsp.errmsg = "网络故障，请重新连接或联系管理员";
        }
        // The request's callback data and object are copied onto the reply on every path, success
        // or failure.
        rsp.callbackData.put(req.callbackData);
        rsp.callbackObj = req.callbackObj;
        
		SPVPNTool.setLogFlush();
        
        return rsp;
    }
    
    /**
     * Blocking call that uses the host as SNI. execute still falls back to the session host when
     * the host is empty.
     */
    public static GatewayRsp request(GatewayReq req, String vpn_host, int vpn_port)
    {
    	return GatewayBroker.request(req, vpn_host, vpn_port, vpn_host);
    }
    
    
    /**
     * Runs execute on a new thread for each request. Unless there is no callback or the broker was
     * aborted, it then posts this broker to the main thread so that run delivers rsp there.
     */
    private void schedule() {
    	Thread t = new Thread() {
    		@Override
    		public void run() {
    	        GatewayBroker.this.rsp = GatewayBroker.this.execute();
    	        if (null == mCallback || mAborted) {
    	            return;
    	        }
    	        IntentUtils.postToMainThread(GatewayBroker.this, 10);
    		}
    	};
    	t.start();
    }
    
    /**
     * Sets the aborted flag so that neither the worker thread nor run delivers the callback. The
     * connection is closed with dropTunnel only when one is held.
     */
    public void abort() {
        mAborted = true;
        if (null != mConnection) {
            mConnection.close(true);
        }
    }
    
    
    /**
     * Main-thread half of schedule. It rechecks the abort flag because abort may have been called
     * after the post.
     */
    @Override
	public void run() {
		if (null == mCallback || mAborted) {
			return;
		}
		mCallback.onGatewayBrokerRsp(rsp);
	}
	
    /**
     * Blocks the calling thread; with no callback, schedule and run play no part.
     */
    public static GatewayRsp request(GatewayReq req, String vpn_host, int vpn_port, String vpn_sni) {
    	GatewayBroker broker = new GatewayBroker(req, vpn_host, vpn_port, vpn_sni, null);
        return broker.execute();
    }
    
    /**
     * Returns the broker at once so the caller can abort it; the reply arrives later through
     * callback.
     */
    public static GatewayBroker request(GatewayReq req, String vpn_host, int vpn_port, String vpn_sni, BrokerCallback callback) {
        final GatewayBroker broker = new GatewayBroker(req, vpn_host, vpn_port, vpn_sni, callback);
        broker.schedule();
        return broker;
    }
    
}
