/*
 * Ends a login: logout() clears the local session at once and sends a sac_logout request on a new
 * thread, using the ticket captured before clearing. The request is skipped when no VPN host or
 * ticket string was captured.
 */
package com.garvira.sportal.sdk.deprecated;

import android.text.TextUtils;

import com.garvira.sportal.gateway.GatewayBroker;
import com.garvira.sportal.gateway.msg.GatewayReq;
import com.garvira.sportal.service.PortalSession;

import app.Logger;
import app.resources.SdkApplication;

public class SPLogoutTaskV1 implements Runnable {
	/**
	 * Snapshots the gateway address and ticket so run() does not read the session after it is
	 * cleared.
	 */
	public SPLogoutTaskV1(PortalSession pSession) {
		if (pSession == null) {
			pSession = PortalSession.instance(null);
		}
		vpn_host = PortalSession.vpnHost();
		vpn_port = PortalSession.vpnPort();
		vpn_sni = PortalSession.vpnSNI();
		ticket = pSession.me().ticket;
		ticketstr = pSession.me().ticketstr;
	}
	public static void logout(PortalSession pSession) {
		Logger.info("LOGOUT");
		if (pSession == null) {
			pSession = PortalSession.instance(SdkApplication.getAppContext());
		}
		if (pSession.isLogin()) {
			// capture the ticket before the local session is cleared
			SPLogoutTaskV1 mTask = new SPLogoutTaskV1(pSession);
			// Clearing before the thread starts means the local logout never waits on the network.
			pSession.setLogin(null, null);
			new Thread(mTask).start();
		}
	}
	@Override
	public void run() {
		if (!TextUtils.isEmpty(vpn_host) && !TextUtils.isEmpty(ticketstr)) {
			GatewayReq mLogout = new GatewayReq(0);
			mLogout.msgid = "sac_logout";
			mLogout.ticket_str = ticketstr;
			// The response is not checked; the local session is already cleared either way.
			GatewayBroker.request(mLogout, vpn_host, vpn_port, vpn_sni);
		}
	}
	private String vpn_host = null;
	private int vpn_port = 443;
	private String vpn_sni = null;
	private byte[] ticket = null;
	private String ticketstr = "";
}
