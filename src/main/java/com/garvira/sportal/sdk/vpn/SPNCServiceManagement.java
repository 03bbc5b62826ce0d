/*
 * Static entry points that start and stop the tunnel service. startOrStopNC copies the current
 * PortalSession state into a new SPNCDataInfo and hands it to startNC. startNC keeps it in
 * mNCData, applies package- and profile-based overrides and sends it to SPNCService in a "startnc"
 * intent. stopNC finds a usable context through a chain of fallbacks before stopping the service.
 * The connection state is read directly from SPNCService.
 */
package com.garvira.sportal.sdk.vpn;

import android.content.Context;
import android.content.Intent;

import com.garvira.sportal.service.PortalSession;

import app.log.core.TaggedLogger;
import app.resources.GatewayProfiles;
import app.resources.SdkApplication;
import app.net.BypassAddress;

import java.util.List;

/**
 * N客户端SDK
 */
public class SPNCServiceManagement {
    public static final String MSG_EXTRA_TUN_IP = "com.garvira.sportal.sdk.vpn.MSG_EXTRA_TUN_IP";

    public static final String ACTION_NC_STATE = "com.garvira.sportal.sdk.vpn.MSG_ACTION";
	public static final String MSG_EXTRA_STATE = "com.garvira.sportal.sdk.vpn.MSG_EXTRA_STATE";

    public static final String MSG_EXTRA_ERRCODE = "com.garvira.sportal.sdk.vpn.MSG_EXTRA_ERRCODE";
    static public final int ERR_NC_CONNECT   = 251789313;
    static public final int ERR_NC_HANDSHAKE = 251789314;
    static public final int ERR_NC_TUN       = 251789315;

	public static final int REQUEST_CODE = 0x8caa;

	// tunnel is stopped  || tunnel is creating || tunnel is connected || tunnel disconnect by error
    public static final int STATE_STOPED     = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED  = 2;
    public static final int STATE_ERROR      = 3;


	private static TaggedLogger mLog = TaggedLogger.createTagged("[NC]");

	public static int getNCState() {
		return SPNCService.getTunState();
	}


	/**
	 * Holds the data from the most recent accepted start. It is public and static, so the same
	 * object is shared across the process.
	 */
	public static SPNCDataInfo mNCData = null;
	private static Context mContext = null;

	//启动隧道
	public static void startNC(Context context, SPNCDataInfo data)
	{
		// An empty service list turns the whole call into a silent no-op, as does a missing
		// context or missing data.
		if (data==null || data.svcList.size()==0 || context==null) {
			return;
		}

		// The application context is stored instead of the caller's, so this static field does not
		// hold on to an activity. stopNC reuses it when it is called with null.
		mContext = context.getApplicationContext();

		if (mNCData!=data && data!=null) {
			mNCData = data;
		}


		// For certain package name prefixes, or an internal gateway profile, the error count is
		// reset to 0 and toasts are forced on, whatever the caller set.
		if (mContext.getPackageName().startsWith("com.esg360")
				|| mContext.getPackageName().startsWith("com.legendsec.")
				|| GatewayProfiles.isInternalProfile()) {
			mNCData.errorTimes = 0;
			mNCData.toastMsg = true;
		}


		mLog.debug("NCServiceManagement.startNC: %s", data.toString());


		// This method only ever sets DNS_GATEWAY to true. A later start that meets none of these
		// conditions therefore does not turn it back off.
		if (mNCData.dnsGateway || mNCData.vpn_host.endsWith(".client.example")
				|| GatewayProfiles.isDnsGatewayProfile() || mContext.getPackageName().startsWith("com.bankcomm.")) {
			SPNCService.DNS_GATEWAY = true;
		}


		Intent intent = new Intent(mContext, SPNCService.class);
		intent.putExtra("ncdata", mNCData);
		intent.setAction("startnc");
		context.startService(intent);
	}

	//启动隧道
	public static void startOrStopNC(Context context, boolean start, boolean toastMsg, boolean autoLogin) {
		startOrStopNC(context, start, toastMsg, autoLogin, 0, null);
	}

	public static void startOrStopNC(Context context, boolean start, boolean toastMsg, boolean autoLogin, int errorTimes) {
		startOrStopNC(context, start, toastMsg, autoLogin, errorTimes, null);
	}

	/**
	 * Fills the data from the current session: the ticket and username, the host and port, the
	 * cipher, the service list and the blocking policy. allowedPkgNames may be null or empty, in
	 * which case no apps are listed. Passing start=false ignores every other argument and just
	 * stops the tunnel.
	 */
	public static void startOrStopNC(Context context, boolean start, boolean toastMsg, boolean autoLogin, int errorTimes, List<String> allowedPkgNames) {
		if (start) {
			PortalSession session = PortalSession.instance(context);

			SPNCDataInfo data = new SPNCDataInfo();
			data.toastMsg = toastMsg;
			data.autoLogin = autoLogin;
			data.errorTimes = errorTimes;


			data.ticket = session.me().ticket;
			data.username = session.me().username;
			data.vpn_host = PortalSession.vpnHost();
			data.vpn_port = PortalSession.vpnPort();

			data.smxEncryptAlgorithm = session.userdata().smxAlgCipher;

			data.svcList.addAll(session.userdata().ncSvcList);

			data.inetBlockingEnable = session.userdata().policy.inetBlockingEnable;
			data.inetBlockingBlackList.addAll(session.userdata().policy.inetBlockingBlackList);

			data.bypassPkgNames.addAll(PortalSession.bypassPkgNames);

			data.allowedPkgNames.clear();
			if (allowedPkgNames != null && allowedPkgNames.size() > 0) {
				data.allowedPkgNames.addAll(allowedPkgNames);
			}

			// Only each bypass address's label string is carried into bypassIPs.
			if (PortalSession.bypassAddresses != null) {
				for (BypassAddress addr : PortalSession.bypassAddresses) {
					data.bypassIPs.add(addr.label);
				}
			}

			startNC(context, data);
		} else {
			stopNC(context);
		}
	}

	//停止N客户端
	public static void stopNC(Context context) {
		// The context is chosen in order: the argument, then the one saved by startNC, then the
		// SDK application context. If all of them are null, nothing is stopped.
		if (context == null) {
			context = mContext;
		}
		if (context == null) {
			context = SdkApplication.getAppContext();
		}

		if (context != null) {
			// The running flag is cleared before stopService is requested.
			SPNCService.setRunning(false);
			context.stopService(new Intent(context, SPNCService.class));
		}
	}
}
