/*
 * Runs a VPN client as an Android VpnService that joins a local TUN interface to a gateway link
 * carried over a loopback socket served by the native bridge. onStartCommand hands the start data
 * to startNC on a new thread. startNC stops any earlier loop, copies the settings and starts one
 * worker thread running runInReadLoop. That loop steps through two state bits: handshakeNG opens
 * the link and ifConfig sets the SSL bit, then openTun builds the interface and sets the TUN bit,
 * and once both are set it moves length-framed packets both ways. Static fields carry the running
 * flag, the published state, the error code and tunnelStatus to other code and across service
 * instances.
 */
package com.garvira.sportal.sdk.vpn;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.system.OsConstants;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garvira.sportal.entry.SPNCIFConfigInfo;
import com.garvira.sportal.entry.SPNetItemInfo;
import com.garvira.sportal.entry.SPServiceInfo;
import com.garvira.sportal.entry.SPTunStatus;
import com.garvira.sportal.gateway.GatewayBrokerSAC;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.jni.SPLibBridge;
import com.garvira.sportal.sdk.SPVPNClient;
import com.garvira.sportal.sdk.SPVPNTool;
import com.garvira.sportal.sdk.app.SPNCConfigActivity;

import app.Logger;
import app.log.core.TaggedLogger;
import app.device.DeviceUtils;
import app.device.IntentUtils;
import app.device.IpUtils;
import app.device.JsonUtils;
import app.device.NetworkUtils;
import app.device.StringUtils;
import app.resources.GatewayProfiles;
import app.resources.SdkApplication;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * The service is also the Runnable for its worker thread, so run() and every instance field it
 * uses belong to the one loop that startNC starts.
 */
public class SPNCService extends VpnService implements Runnable {
    /**
     * onStartCommand only starts a connection when the intent action equals this value and the
     * intent carries a non-null NC_DATA extra.
     */
    public static final String START_SERVICE = "startnc";
    /**
     * 传给NC的数据
     */
    public static final String NC_DATA = "ncdata";

    /**
     * Shared connection snapshot: ifConfig and openTun fill it, closeTun and stopNC clear it, and
     * the read loop adds to its byte counters, which include the 8-byte frame headers.
     */
    public static SPTunStatus tunnelStatus = new SPTunStatus();
    public static boolean DNS_GATEWAY = false;

    private static TaggedLogger mLog = TaggedLogger.createTagged("[NC]");
    /**
     * Bits of mState: the loop moves packets only while both are set, and otherwise runs the step
     * for whichever bit is clear, SSL first.
     */
    private static final int STATE_SSL = 0x01;      // SSL/TLS 已连接
    private static final int STATE_TUN = 0x02;      // L3 隧道已创建

    private static final int STATE_RUN = STATE_SSL | STATE_TUN; // SSL已连接，L3 TUNNEL已创建

    /**
     * Holds the last value given to publishState, one of 0 to 3 as listed in its log line.
     */
    private static AtomicInteger mTunState = new AtomicInteger(0);
    private static AtomicInteger mErrorCode = new AtomicInteger(0);
    /**
     * The worker thread running runInReadLoop: startNC creates one only when this is null, and
     * stopNC interrupts it and sets it back to null.
     */
    private static AtomicReference<Thread> mThread = new AtomicReference<Thread>(null);
    /**
     * Text of the last toast, compared in toastMsg so the same message is not shown twice in a
     * row; runInReadLoop resets it to empty.
     */
    private static AtomicReference<String> mToastText = new AtomicReference<String>("");

    public static int getErrorCode()
    {
        return mErrorCode.get();
    }

    public static int getTunState()
    {
        return mTunState.get();
    }

    /**
     * Loop condition for runInReadLoop; stopNC clears it and so does the retry limit, and the loop
     * also checks it between frames and between steps.
     */
    private static AtomicBoolean mRunning=new AtomicBoolean(false);

    /**
     * Setting this to false ends the worker loop at its next check, and the loop then runs its own
     * cleanup and stopNC.
     */
    public static void setRunning(boolean run)
    {
        mRunning.set(run);
    }
    /**
     * Read in onCreate and onDestroy, so it has to be set before the service is created for the
     * notification to be shown.
     */
    public static Boolean enableForegroundService = false;
    /**
     * While true, the TUN interface is closed before each new handshake; closeTun leaves the TUN
     * bit in mState as it was.
     */
    private static Boolean isDownNcTunnel = true;

    public static int notificationId = 0;
    public static Notification notification = null;

    /**
     * Sets the notification used when the service runs in the foreground.
     * @param id notification id
     * @param nc notification to show
     */
    public static void setForegroundService(int id,Notification nc){
        notificationId = id;
        notification = nc;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startForegroundService() {

        if (!enableForegroundService){
            return;
        }

        if (notificationId !=0 && notification != null){
            mLog.debug("startForegroundService by input params");
            this.startForeground(notificationId, notification);
            return;
        }
        mLog.debug("startForegroundService...");
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext()); //获取一个Notification构造器
        Intent nfIntent = new Intent(android.provider.Settings.ACTION_VPN_SETTINGS);
        //设置PendingIntent
        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)) // 设置PendingIntent
                .setContentTitle("虚拟网卡服务") // 设置下拉列表里的标题
                .setContentText("已开启") // 设置上下文内容
                .setSmallIcon(android.R.drawable.ic_notification_overlay); // 设置图标

        // Android 8.0 and later require a channel for a foreground notification, so one is
        // registered and its id is set on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            /*以下是对Android 8.0的适配*/

            String CHANNEL_ONE_ID = "001";

            String CHANNEL_ONE_NAME = "vpn_channel";

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            manager.createNotificationChannel(notificationChannel);

            builder.setChannelId(CHANNEL_ONE_ID);

        }

        // The built-in notification always uses id 1, whatever was given to setForegroundService.
        this.startForeground(1, builder.build());
    }

    private void stopForegroundService(){

        if (!enableForegroundService){
            return;
        }

        // Passing true also removes the notification.
        this.stopForeground(true);
    }


    //////////////////////////////////////////////////////////
    private SPNCIFConfigInfo mIFConfig;
    private String mUsername;
    private boolean mLoginRenew = false;
    private boolean mToastMsg = true;
    /**
     * Replaced by 32 bytes when a session renewal returns a 64-character hex ticket; otherwise the
     * start value is kept.
     */
    private byte[] mTicket;

    private String mVpnHost;
    private String mVpnIP;
    private int mVpnPort;
    private List<SPServiceInfo> mSvcList = new ArrayList<SPServiceInfo>();

    /**
     * Limit of consecutive failed steps before the loop gives up; 0 or less means retry without
     * limit.
     */
    private int mMaxErrorTimes = 0;

    /**
     * When true, openTun kills processes found in the connection list, except this process and
     * this package.
     */
    private boolean mInetBlocking = false;
    /**
     * If any allowed package is added, the bypass list is ignored, because openTun tries the
     * bypass list only when this one adds nothing.
     */
    private List<String> mAllowedPkgNames = new ArrayList<String>();
    private List<String> mBypassPkgNames = new ArrayList<String>();
    private List<String> mBypassIPs = new ArrayList<String>();
    /**
     * Kept across reconnects; openTun may raise it to 1280 on older 4.4 releases, and it is never
     * lowered again.
     */
    private int mMTU = 1400;
    /**
     * Set again on each openTun from the gateway profile: false for the media profile, true
     * otherwise.
     */
    private boolean mTunFixMSS = true;

    /**
     * A DNS address the builder rejects is logged and skipped, so one bad entry does not stop
     * openTun.
     */
    private void addDnsServer(VpnService.Builder builder, String host) {
        mLog.trace("Adding DNS server: "+host);
        try {
            builder.addDnsServer(host);
        } catch (Exception e)
        {
            mLog.info("Add DNS server: " + host + " failed", e);
        }
    }

    private void addRoute(VpnService.Builder builder, String cidr)
    {
        mLog.trace("Adding route "+cidr);
        try {
            final String[] parts = cidr.split("/", 2);
            final String ip = parts[0];
            final int prefixLength = Integer.parseInt(parts[1]);

            builder.addRoute(ip, prefixLength);
        } catch (Exception e)
        {
            mLog.info("Add route " + cidr + " failed ", e);
        }
    }

    /**
     * Close errors are ignored and the field is set to null, so a second call does nothing.
     */
    private void closeRemote()
    {
        mLog.info("closeRemote");
        if(mSSLConn!=null) {
            try {
                mSSLConn.close();
            } catch (Exception e) { }
            mSSLConn = null;
        }
    }

    /**
     * Drops the descriptor and both streams, but leaves the mState bits unchanged; callers change
     * the TUN bit themselves.
     */
    private void closeTun() {
        if(mTunFD != null) {
            try {
                mLog.info("closeTun");
                mTunFD.close();
            } catch (Exception e) { }
            mTunFD = null;
        }

        mTunIns = null;
        mTunOuts = null;

        tunnelStatus.clear();
    }

    /**
     * Opens the gateway link through the native bridge's loopback port, sends one request frame
     * and reads one response, in blocking mode. On success the link is kept and handed to
     * ifConfig. Otherwise the SSL bit stays clear, so the read loop counts a failed step and
     * retries after its delay.
     */
    private void handshakeNG()
    {
        mLog.debug("SecVpnService.handshakeNG");

        // Returning here leaves the SSL bit clear, so the loop waits and tries again instead of
        // stopping.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mLog.debug("SecVpnService.handshakeNG failed: network is invalidate");
            return;
        }

        try {
            JSONObject jreq = new JSONObject();
            JsonUtils.putValue(jreq, "vpn_host", mVpnHost);
            JsonUtils.putIntAsString(jreq, "vpn_port", mVpnPort);
            // Empty on the first handshake and the current tunnel address on a reconnect.
            JsonUtils.putValue(jreq, "utun_ip", (mIFConfig != null) ? mIFConfig.ipAddress() : "");
            JsonUtils.putValue(jreq, "system_dns", StringUtils.join(";", IpUtils.getSystemDnsServers()));

            // The native side listens on this local port and carries the traffic on to the
            // gateway.
            int sslPort = SPLibBridge.getProxyPort();

            mSSLConn = SocketChannel.open(new InetSocketAddress("127.0.0.1", sslPort));
            mSSLConn.configureBlocking(true);

            // Request frame: the ASCII "PTUN", a 4-byte big-endian JSON length, then the JSON. A
            // JSON body over 32760 bytes overflows the buffer, and the exception path stops the
            // service.
            ByteBuffer bb = ByteBuffer.allocate(32768);
            bb.put("PTUN".getBytes());
            byte[] v = jreq.toString().getBytes();
            bb.putInt(v.length);
            bb.put(v);
            mSSLConn.socket().getOutputStream().write(bb.array(), 0, bb.position());
            mSSLConn.socket().getOutputStream().flush();

            bb.clear();

            // One read has to return all 4 length bytes, or the handshake fails.
            if(4 != mSSLConn.socket().getInputStream().read(bb.array(), 0, 4))
                throw new Exception("handshakeNG() SSL-End read rsp-len error");

            // The bytes were read straight into the backing array, so getInt at position 0 reads
            // them as a big-endian length.
            int rspLen = bb.getInt();
            bb.clear();

            // The body overwrites the same array from offset 0 until rspLen bytes have arrived; an
            // rspLen over 32768 makes read throw, and that also stops the service.
            for(int off=0; off<rspLen; ) {
                int ret = mSSLConn.socket().getInputStream().read(bb.array(), off, rspLen-off);
                if(ret <= 0)
                    throw new Exception("handshakeNG() SSL-End read response error");

                off += ret;
            }

            GatewayRsp pu = GatewayBrokerSAC.parseNCBrokerRsp(bb.array(), 0, rspLen);
            // Success returns before closeRemote, so the socket stays open as the data link.
            if(pu.errcode == 0) {
                ifConfig((SPNCIFConfigInfo)pu.getData());
                return;
            }

            // 0x404: 用户不在线
            if (0x0404 == (pu.errcode & 0x0000FFFF)) {
                Logger.trace("handshakeNG 404 renew " + mLoginRenew);

                // Renewal runs only when the start data asked for automatic login; the SSL bit
                // stays clear either way, so the loop makes a new handshake after a successful
                // renewal.
                if (mLoginRenew) {
                    GatewayRsp p = SPVPNClient.sessionRenew();
                    mErrorCode.set(p.errcode);

                    if (p.errcode != 0) {
                        mLog.info("renew failed [0x%08X]%s", p.errcode, p.errmsg);

                        // For these three codes the loop keeps running and tries again; any other
                        // failed renewal publishes state 3 and stops the service.
                        if (p.errcode != 0x0FFFFFFF
                                && p.errcode != 0x0200041F
                                && p.errcode != 0x02000402) {
                            publishState(3);
                            stopNC();
                        }

                    } else {
                        if (p.json != null) {

                            String ticket = p.json.optString("ticket", "");
                            // Only the first 8 characters of the ticket are logged.
                            mLog.info("renew succeeded ticket=%s", ticket.substring(0, Math.min(ticket.length(), 8)));


                            // Only a 64-character ticket replaces mTicket; any other length keeps
                            // the old one.
                            if (ticket.length() == 64) {
                                mTicket = StringUtils.hexToBytes(ticket);
                            }
                        }
                    }
                } else {
                    // Without renewal, the error code is kept for getErrorCode and the service
                    // stops.
                    mErrorCode.set(pu.errcode);
                    if (!SdkApplication.isNonChineseLocale()){
                        toastMsg("连接VPN失败：用户已下线");
                    } else{
                        toastMsg("connect vpn failed: user is logout");
                    }
                    stopNC();
                }
            }

        } catch(Exception e) {
            // Any I/O, parse or buffer failure in the handshake stops the service, not just this
            // attempt.
            mLog.info(e);
            stopNC();
        }

        // Reached on every path except success, so a failed handshake never leaves the socket
        // open.
        closeRemote();
    }

    /**
     * Marks the link as up and switches it to the streaming mode used by the read loop.
     */
    private void ifConfig(SPNCIFConfigInfo c) throws Exception
    {
        mState |= STATE_SSL;

        // Drops any partial frame left from an earlier link, so the first header read comes from
        // the new one.
        mSSLLen = 0;
        // Non-blocking mode lets readRemoteGateway return 0 when no data is waiting, instead of
        // holding up the tunnel side.
        mSSLConn.configureBlocking(false);

        // Clearing the TUN bit makes the loop run openTun next. That happens on the first
        // handshake or when the gateway hands out a different address; the same address keeps the
        // bit as it was.
        if(mIFConfig == null || !mIFConfig.ipAddress().equals(c.ipAddress()))
            mState &= ~STATE_TUN;

        mIFConfig = c;

        SPNCService.tunnelStatus.ipv4 = StringUtils.trimToEmpty(
                mIFConfig.ipv4
        );
        SPNCService.tunnelStatus.ipv6 = StringUtils.trimToEmpty(
                mIFConfig.ipv6
        );

        mLog.trace("SecVpnService.ifConfig ip=%s", mIFConfig.ipAddress());
    }

    /**
     * Builds and starts the VPN interface from mIFConfig, passes the result to the native bridge
     * and records it in tunnelStatus. Only a successful establish sets the TUN bit. Any failure
     * leaves the bit clear and sets the error code, so the loop tries again.
     */
    private void openTun()
    {
        mLog.debug("SecVpnService.openTun");

        try {

            // The connection list is read before the old interface is closed and is used only by
            // the process-kill step.
            List<SPNetItemInfo> l = SPNetItemInfo.loadNetConnList(this, false);
            closeTun();

            List<String> bypassIPs = new ArrayList<String>();

            if(GatewayProfiles.isMediaProfile()) {
                mTunFixMSS = false;
            }
            else {
                mTunFixMSS = true;
            }

            mLog.debug("ipAddress: " + mIFConfig.ipAddress());
            mLog.debug("MTU: " + mMTU );

            VpnService.Builder builder = new VpnService.Builder();
            // With only one address family assigned, the other family is allowed so it stays on
            // the underlying network and is not blocked by the VPN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(TextUtils.isEmpty(mIFConfig.ipv6) && !TextUtils.isEmpty(mIFConfig.ipv4)) {
                    setAllowFamily(builder, OsConstants.AF_INET6);
                }
                else if(TextUtils.isEmpty(mIFConfig.ipv4) && !TextUtils.isEmpty(mIFConfig.ipv6)) {
                    setAllowFamily(builder, OsConstants.AF_INET);
                }
            }

            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                // A null value tells the platform to use the system default network as the
                // underlying network.
                builder.setUnderlyingNetworks(null);
            }



			/* 4.4.x releases before 4.4.3 need an MTU of at least 1280 */
            String release = Build.VERSION.RELEASE;

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && !release.startsWith("4.4.3") &&
                    !release.startsWith("4.4.4") && !release.startsWith("4.4.5") && !release.startsWith("4.4.6")) {
                if (mMTU < 1280) {
                    mLog.debug("SecVpnService.openTun, Forcing MTU to 1280 instead of %d to workaround Android Bug #70916", mMTU);
                    mMTU = 1280;
                }
            }

            builder.setMtu(mMTU);

            List<String> routes = new ArrayList<String>();
            List<String> dns = new ArrayList<String>();

            // Each assigned address is added as a single host, /32 or /128, and that family's
            // routes and DNS servers are collected; a family with no address adds none of them.
            if(!TextUtils.isEmpty(mIFConfig.ipv4)) {
                builder.addAddress(mIFConfig.ipv4, 32);
                routes.addAll(mIFConfig.routeInclude4);
                dns.addAll(mIFConfig.dns4);
            }

            if(!TextUtils.isEmpty(mIFConfig.ipv6)) {
                builder.addAddress(mIFConfig.ipv6, 128);
                routes.addAll(mIFConfig.routeInclude6);
                dns.addAll(mIFConfig.dns6);
            }

            // System DNS servers are only logged here; the handshake sends them to the gateway.
            for (String host : IpUtils.getSystemDnsServers())
                mLog.trace("System dns: "+host);

            for (String net : routes)
                addRoute(builder, net);

            for (String host : dns)
                addDnsServer(builder, host);

            // The builder takes allowed or disallowed packages but not both, so the bypass list is
            // tried only when no allowed package was added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(!setAllowedPackageNames(builder))
                    setBypassPackageNames(builder);
                setNonBlocking(builder);
            }

            builder.setSession("VPN");

            // Created once per service instance and reused on later rebuilds; it opens the
            // configuration activity from the system VPN dialog.
            if (mPendingIntent == null) {
                Intent intent = new Intent(getBaseContext(), SPNCConfigActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            }

            builder.setConfigureIntent(mPendingIntent);

            // The platform returns null here when the app is not prepared for VPN, which leads to
            // the failure branch below.
            mTunFD = builder.establish();

            if (mTunFD != null) {
                mLog.info("Build VpnService succeeded");

                mTunIns = new FileInputStream(mTunFD.getFileDescriptor());
                mTunOuts = new FileOutputStream(mTunFD.getFileDescriptor());

                mState |= STATE_TUN;
                // DNS_GATEWAY is only ever set to true in this class, so once the profile turns it
                // on it stays on for later rebuilds.
                if(GatewayProfiles.isDnsGatewayEnabled()){
                    DNS_GATEWAY = true;
                }
                // The native side gets the same DNS list that went into the builder, plus the
                // service list from the start data.
                SPLibBridge.setNCConfig(
                        mVpnHost,
                        mVpnPort,
                        mIFConfig.ipv4,
                        mIFConfig.ipv6,
                        DNS_GATEWAY,
                        mSvcList,
                        dns,
                        bypassIPs
                        );

                mErrorCode.set(0);

                // tunnelStatus
                SPNCService.tunnelStatus.clear();
                SPNCService.tunnelStatus.vpn_host = mVpnHost;
                SPNCService.tunnelStatus.vpn_port = mVpnPort;
                SPNCService.tunnelStatus.ipv4 = StringUtils.trimToEmpty(mIFConfig.ipv4);
                SPNCService.tunnelStatus.ipv6 = StringUtils.trimToEmpty(mIFConfig.ipv6);
                SPNCService.tunnelStatus.mtu = mMTU;
                SPNCService.tunnelStatus.ctime = System.currentTimeMillis();
                SPNCService.tunnelStatus.dns.addAll(dns);
                SPNCService.tunnelStatus.routes.addAll(routes);
                SPNCService.tunnelStatus.routeAuto = mIFConfig.routeAuto;
            } else {
                // The TUN bit stays clear, so this counts as a failed step and openTun runs again
                // after the delay.
                mErrorCode.set(0x0F020003);
                toastMsg("启动NC失败");
                mLog.info("Build VpnService failed");
            }


            // Every process in the snapshot except this process and this package is killed once
            // the interface is up.
            if(mInetBlocking) {
                int mypid = android.os.Process.myPid();
                String pkgname = this.getPackageName();

                for (SPNetItemInfo ci: l) {
                    if(ci.pid != mypid && !pkgname.equals(ci.pkgname))
                        DeviceUtils.killProcess(this, ci.pid, ci.pkgname);
                }
            }
        }
        catch (Exception e)
        {
            // closeTun drops any partly built interface; the TUN bit is still clear, so the loop
            // retries.
            mErrorCode.set(0x0F020003);
            toastMsg("启动NC失败");
            mLog.debug("openTun Exception "+e.toString());
            closeTun();
            return;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setAllowFamily(VpnService.Builder builder, int family) {
        try {
            mLog.trace("setAllowFamily " + family);
            builder.allowFamily(family);
        } catch (Exception e) {
            mLog.info("setAllowFamily " + family + " failed", e);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean setAllowedPackageNames(VpnService.Builder builder)
    {
        // Returns true when at least one package was accepted; a name the builder rejects, such as
        // one not installed, is skipped.
        boolean allow = false;

        if(mAllowedPkgNames != null && mAllowedPkgNames.size() > 0) {
            for (String e : mAllowedPkgNames) {
                try {
                    builder.addAllowedApplication(e);
                    allow = true;
                } catch (Exception ee) {
                    ;
                }
            }
        }

        return allow;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setNonBlocking(VpnService.Builder builder)
    {
        // Non-blocking reads let readLocalTun return when no packet is waiting, instead of holding
        // up the gateway side.
        builder.setBlocking(false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean setBypassPackageNames(VpnService.Builder builder)
    {
        // Returns true when at least one package was excluded; rejected names are skipped.
        boolean ok = false;

        if(mBypassPkgNames != null && mBypassPkgNames.size() > 0) {
            for (String e : mBypassPkgNames) {
                try {
                    builder.addDisallowedApplication(e);
                    ok = true;
                } catch (Exception ee){
                    ;
                }
            }
        }

        return ok;
    }

    //////////////////////////////////////////////////////////
    private int mState;

    /**
     * Number of bytes held in mSSLData, which can include a partial frame waiting for the rest of
     * its data.
     */
    private int mSSLLen = 0;
    /**
     * Sized in runInReadLoop: 64 KiB for gateway data and 16 KiB for tunnel packets, which are
     * read after an 8-byte header gap.
     */
    private byte[] mSSLData;
    private byte[] mTunData;

    /**
     * One Toast is reused so a new message replaces the one on screen instead of queuing behind
     * it.
     */
    private Toast	mToast;
    private ParcelFileDescriptor mTunFD;
    private FileInputStream  mTunIns;
    private FileOutputStream mTunOuts;

    private PendingIntent mPendingIntent;
    /**
     * Blocking during handshakeNG and non-blocking after ifConfig; null whenever no link is open.
     */
    private SocketChannel mSSLConn;


    //////////////////////////////////////////////////////////

    private synchronized void publishState(int state)
    {
        // Repeated calls with the same state are ignored, so each change is broadcast only once;
        // synchronized so callers on different threads do not interleave.
        if(mTunState.get() == state)
            return;

        mTunState.set(state);
        mLog.debug("SPNCService.publishState %d (0:STOPED, 1:CONNECTING, 2:CONNECTED, 3:ERROR)", mTunState.get());

        tunnelStatus.status = state;

        Bundle bundle = new Bundle();
        bundle.putInt("com.garvira.sportal.sdk.vpn.MSG_EXTRA_STATE", mTunState.get());
        bundle.putInt("com.garvira.sportal.sdk.vpn.MSG_EXTRA_ERRCODE", mErrorCode.get());

        // The address is sent only for state 2, which is published only after handshakeNG has set
        // mIFConfig.
        if(mTunState.get() == 2)
            bundle.putString("com.garvira.sportal.sdk.vpn.MSG_EXTRA_TUN_IP", mIFConfig.ipAddress());

        IntentUtils.sendLocalBroadcast(this, "com.garvira.sportal.sdk.vpn.MSG_ACTION", bundle);
    }

    /**
     * Copies the start data into instance fields, and clears each list first so no entries remain
     * from an earlier start.
     */
    private void parseUserData(SPNCDataInfo ui)
    {
        mLoginRenew = ui.autoLogin;
        mToastMsg = ui.toastMsg;
        mTicket = ui.ticket;
        mUsername = ui.username;

        mVpnHost = ui.vpn_host;
        mVpnIP = IpUtils.resolveHostAddress(mVpnHost);
        mVpnPort = ui.vpn_port;

        mSvcList.clear();
        mSvcList.addAll(ui.svcList);

        mAllowedPkgNames.clear();
        mAllowedPkgNames.addAll(ui.allowedPkgNames);

        mBypassPkgNames.clear();
        mBypassPkgNames.addAll(ui.bypassPkgNames);

        mBypassIPs.clear();
        mBypassIPs.addAll(ui.bypassIPs);

        mMaxErrorTimes = ui.errorTimes;
    }

    //////////////////////////////////////////////////////////

    private int readLocalTun()
    {
        // Reads all waiting tunnel packets, frames each one and writes it to the gateway link. It
        // returns the number of packet bytes sent, 0 when nothing was waiting, or -1 after
        // clearing the bit of the side that failed.
        int sum = 0;

        int len = 0;
        try {
            do {
                // The packet is read at offset 8, which leaves room for the frame header without
                // copying.
                len = mTunIns.read(mTunData, 8, mTunData.length-8);
                if(len < 1)
                    return sum;

                sum += len;

                ByteBuffer buf = ByteBuffer.wrap(mTunData);

                if (mTunFixMSS) {
                    IpUtils.clampTcpMss(mTunData, 8, len);
                }

                // Header: a big-endian int of length plus 4, then a zero int. A 60-byte packet
                // becomes a 68-byte frame whose first int is 64.
                buf.position(0);
                buf.putInt(len+4);
                buf.putInt(0);
                buf.position(0).limit(len+8);

                try {
                    // A non-blocking write can send part of the frame, so it repeats until the
                    // whole frame has gone.
                    while (buf.hasRemaining())
                        mSSLConn.write(buf);
                    tunnelStatus.bytesUp.addAndGet(len+8);

                } catch (Exception e) {
                    mLog.trace(e);
                    mLog.debug("SSL write exception");
                    // A failed write marks the link as down, so the loop makes a new handshake
                    // while the interface stays up.
                    mState &= ~STATE_SSL;
                    mErrorCode.set(0x0F020001);
                    return -1;
                }

            } while (len > 0);

        } catch(Exception e) {
            mLog.trace(e);
        }

        // Reached only after a read or framing exception, because a successful pass keeps len
        // above 0 and every other exit returns inside the loop.
        mState &= ~STATE_TUN;
        mErrorCode.set(0x0F020003);
        return -1;
    }

    /**
     * Reads what the link has waiting, appends it after the bytes already buffered, and writes
     * each complete frame's payload to the tunnel. It returns the bytes read, 0 when none are
     * waiting, or -1 after clearing a state bit.
     */
    private int readRemoteGateway() {
        int count = 0;

        try {
            // The wrapped buffer spans the whole array with its position at mSSLLen, so later
            // position(0) calls reach the buffered frame headers.
            ByteBuffer bb = ByteBuffer.wrap(mSSLData, mSSLLen, mSSLData.length-mSSLLen);
            count = mSSLConn.read(bb);
            if (count > 0) {
                mSSLLen += count;

                while (mRunning.get() && mSSLLen >= 8) {
                    bb.position(0);
                    // The first int counts 4 header bytes plus the payload; a value below 4 gives
                    // a negative length and ends the link.
                    int len = bb.getInt() - 4;

                    if (len < 0) {
                        mLog.debug("runReadRemote, mRLen=%d, len=%d", mSSLLen, len);
                        mLog.debug("SSL read error");
                        mState &= ~STATE_SSL;
                        return -1;
                    }

                    // A frame that is not yet complete stays in the buffer until more bytes
                    // arrive.
                    if (len > mSSLLen - 8)
                        break;

                    try {
                        mTunOuts.write(mSSLData, 8, len);
                        tunnelStatus.bytesDown.addAndGet(8 + len);

                    } catch (Exception e2) {
                        Log.v("test", "mTunOuts " + e2.getMessage());
                        mState &= ~STATE_TUN;
                        mErrorCode.set(0x0F020003);
                        return -1;
                    }

                    // Shifts any bytes after this frame to the start of the array. With 100 bytes
                    // buffered and a header of 64, the 68-byte frame is written and the 32 bytes
                    // left move to offset 0.
                    bb.position(len + 8);
                    bb.limit(mSSLLen);
                    bb.compact();

                    mSSLLen -= (8 + len);
                }

                return count;
            } else if (count == 0) {
                return 0;
            }

            // A count of -1 means the peer closed the link; it falls through and clears the SSL
            // bit.
            mLog.debug("SSL read error count=%d", count);

        } catch (Exception e) {
            mLog.trace(e);
        }

        mState &= ~STATE_SSL;
        mErrorCode.set(0x0F020001);
        return -1;
    }

    private void runInReadLoop()
    {
        // Every run starts with both bits clear, so the first step is always a handshake.
        mState = 0;
        mErrorCode.set(0);

        mSSLData = new byte[1024*64];
        mTunData = new byte[1024*16];
        mToastText.set("");
        boolean isNonChinese = SdkApplication.isNonChineseLocale();

        publishState(0);

        long ctime = 0;
        int retries = 0;

        while(mRunning.get()) {
            do {
                // Both bits set means the link and interface are up, so packets are moved both
                // ways.
                if((mState & STATE_RUN) == STATE_RUN) {
                    // Because of the short-circuit, the tunnel is read only on passes where the
                    // gateway read returned 0, and the thread sleeps only when both reads return
                    // 0.
                    if ((readRemoteGateway() == 0) && (readLocalTun() == 0))
                        DeviceUtils.sleepNanos(1, 0);

                    // In a do-while(false) this continue jumps to the false test, so it leaves the
                    // inner block and the outer loop checks mRunning again.
                    continue;
                }

                if(!mRunning.get())
                    break;

                int executeState = 0xFF;

                publishState(1);

                // ctime is the time of the last failed step, or 0 after success, so only a retry
                // within 3 seconds of a failure waits 3 seconds first.
                if(System.currentTimeMillis() - ctime < 3000)
                    DeviceUtils.sleep(3000);

                if(!mRunning.get())
                    break;

                mLog.trace("SecVpnService.state = 0x%04X", mState);


                // Runs one step per pass, the handshake first and then the interface, since
                // openTun needs the address set by ifConfig.
                if((mState & STATE_SSL) == 0) {
                    if(isDownNcTunnel){
                        closeTun();
                    }
                    if (!isNonChinese){
                        toastMsg("正在连接VPN服务器");
                    }else {
                        toastMsg("connecting vpn server...");
                    }
                    handshakeNG();
                    executeState = STATE_SSL;
                }


                else if((mState & STATE_TUN) == 0) {
                    openTun();
                    executeState = STATE_TUN;
                }


                // Both bits set after the step means the connection is complete, so CONNECTED is
                // published once and the pump takes over on the next pass.
                if((mState & STATE_RUN) == STATE_RUN) {
                    mErrorCode.set(0);
                    publishState(2);
                    startKeepAlive();
                    if (!isNonChinese){
                        toastMsg("连接VPN服务器成功");
                    }else {
                        toastMsg("vpn connect success");
                    }
                }

                // 如果未连接，设置下一次连接时间
                ctime = ((mState & executeState) == 0) ? System.currentTimeMillis() : 0;

                // The count is reset only when both bits are set, and adds 1 only for a pass whose
                // step failed, so a successful handshake pass does not count.
                if((mState & STATE_RUN) == STATE_RUN)
                    retries = 0;
                else if((mState & executeState) == 0)
                    retries = retries + 1;

                mLog.debug("errorTimes=%d, mMaxErrorTimes=%d", retries, mMaxErrorTimes);
                SPVPNTool.setLogFlush();

                // With mMaxErrorTimes of 3, three failed steps in a row with no full connection
                // between them publish state 3 and end the loop.
                if(mMaxErrorTimes > 0 && retries >= mMaxErrorTimes) {
                    if (!isNonChinese){
                        toastMsg("连接VPN失败：错误超过重试次数");
                    }else {
                        toastMsg("vpn connect failed: more than max retry");
                    }
                    mLog.debug("reconnect nc failed, more than max retry "+mMaxErrorTimes);
                    publishState(3);
                    mRunning.set(false);

                    DeviceUtils.sleep(500);
                    break;
                }
            } while(false);

        }

        // stopNC here still publishes state 0 and stops the service, even after state 3 was
        // published above.
        closeRemote();
        closeTun();
        stopNC();
        if (!isNonChinese){
            toastMsg("nc连接退出");
        }else {
            toastMsg("nc connect exit");
        }
        mLog.debug("nc service exit");
    }

    /**
     * Must run on the main thread; toastMsg posts it there.
     */
    public void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    private void toastMsg(final String text)
    {
        // Nothing is shown when the start data turned toasts off, when the text is empty, or when
        // the text repeats the last one.
        if(!mToastMsg || TextUtils.isEmpty(text))
            return;

        if(text.equals(mToastText.get()))
            return;

        mToastText.set(text);

        // The worker thread cannot show a Toast itself, so the call is posted to the main thread.
        IntentUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                showToast(text);
            }
        }, 0L);
    }

    @Override
    public void onCreate()
    {
        mLog.debug("SPNCService.onCreate");
        super.onCreate();

        // The foreground notification is started at creation, so the flag and notification must be
        // set before the service starts.
        startForegroundService();
    }

    public void onDestroy()
    {
        mLog.trace("SPNCService.onDestory");

        super.onDestroy();
        stopForegroundService();
    }

    public void onRevoke()
    {
        // The platform calls this when the VPN permission is taken back or another VPN takes over,
        // so the loop is stopped here.
        mLog.debug("SPNCService.onRevoke() has been invoked !!!!!",new Exception());
        stopNC();
        super.onRevoke();
    }

    public void onTaskRemoved(Intent rootIntent)
    {
        // Stops the connection when the app's task is removed, for example when it is swiped away
        // from recent apps.
        mLog.debug("SPNCService.onTaskRemoved() has been invoked !!!!!",new Exception());
        stopNC();
        super.onTaskRemoved(rootIntent);
    }

    public int onStartCommand(Intent intent, int flags, int startId){
        mLog.debug("SPNCService.onStartCommand flags=%d, startId=%d", flags, startId);

        // A start request that arrives while the loop is running is ignored; the settings are not
        // reloaded.
        if (intent != null && !mRunning.get()) {

            final SPNCDataInfo ui = (SPNCDataInfo)intent.getSerializableExtra(NC_DATA);

            if (START_SERVICE.equals(intent.getAction()) && ui != null) {

                // startNC can wait for the old loop thread to end, so it is run off the main
                // thread.
                new Thread() {
                    public void run() {
                        startNC(ui);
                    }
                }.start();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void run() {
        runInReadLoop();
    }

    /**
     * Stops any current connection, waits for the old worker thread to end, and then starts a new
     * one with the given settings; synchronized so two start requests cannot run at once.
     */
    private synchronized void startNC(SPNCDataInfo ui)
    {
        mLog.trace("SPNCService.startNC");

        Thread old = mThread.get();
        stopNC();
        // The old loop must end before mRunning is set again, or it runs on beside the new one.
        // wait() lets it take this monitor in publishState meanwhile.
        try {
            while (old != null && old.isAlive())
                wait(10);
        } catch (InterruptedException e) { }
        // The running flag and settings are set before the thread starts, because the loop ends at
        // once if mRunning is false and it reads the settings as it runs.
        mRunning.set(true);
        parseUserData(ui);

        // stopNC has just cleared mThread, so a new worker thread is normally created here.
        if (mThread.get() == null) {
            mThread.set(new Thread(this));
            mThread.get().start();
        }
    }

    /**
     * Can be called from the worker thread, the main thread callbacks or startNC. Clearing
     * mRunning is what ends the loop, and closing the link and interface here makes any blocked
     * read or write fail.
     */
    private void stopNC()
    {
        mLog.trace("SPNCService.stopNC");

        stopKeepAlive();

        // The link and interface are closed only while the flag is still set, so a second call
        // does not close them again.
        if(mRunning.get()) {
            mRunning.set(false);
            mState = 0;

            closeRemote();
            closeTun();
        }

        // getAndSet hands the thread to exactly one caller, and the interrupt can break the loop's
        // sleeps and blocking calls.
        if (mThread.get() != null ) {
            Thread p = mThread.getAndSet(null);
            p.interrupt();
        }

        // Not when startNC, which holds this monitor, clears the way for a new start.
        if (!Thread.holdsLock(this))
            this.stopSelf();

        // State 0 is published last, so listeners see a stop even when it follows state 3.
        publishState(0);
        tunnelStatus.clear();
    }

    private void startKeepAlive()
    {
    }

    private void stopKeepAlive()
    {
    }
}
