/*
 * Drives a staged VPN portal login against a gateway, from fetching the portal description through
 * one or two authentication steps to a finished session in PortalSession. vpnConnect sends
 * sac_get_portal, and every gateway reply comes back through onGatewayBrokerRsp, which picks the
 * next request from the reply's msgid. The chain goes sac_auth, then an optional sac_auth_sub,
 * then sac_get_userdata, an optional sac_bind_host, and an optional sac_app_list, and ends in
 * accomplish. The stage field, the auth-server chain and the single pending broker are shared by
 * all these steps. All UI notifications are marshalled onto the main thread through
 * OnAuthModelCallback.
 */
package com.garvira.sportal.sdk.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.garvira.sportal.entry.SPAppInfo;
import com.garvira.sportal.entry.SPAuthServerInfo;
import com.garvira.sportal.entry.SPLiteBundle;
import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.entry.SPPortalInfo;
import com.garvira.sportal.entry.SPUserDataInfo;
import com.garvira.sportal.entry.SPUserInfo;
import com.garvira.sportal.entry.SPortalConf;
import com.garvira.sportal.gateway.GatewayBroker;
import com.garvira.sportal.gateway.msg.GatewayReq;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.gateway.msg.LoginReq;
import com.garvira.sportal.jni.SPLibBridge;
import com.garvira.sportal.sdk.SPVPNTool;
import com.garvira.sportal.service.PortalSession;

import app.Logger;
import app.resources.SdkApplication;
import app.resources.GatewayProfiles;
import app.model.CertInfo;
import app.device.DeviceInfo;
import app.device.FileUtils;
import app.device.IntentUtils;
import app.device.IpUtils;
import app.device.JsonUtils;
import app.device.NetworkUtils;
import app.device.StringUtils;
import app.device.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State machine for one login attempt; it receives every gateway reply as the broker callback and
 * decides the next request from the reply's msgid.
 */
public class SPAuthModel implements GatewayBroker.BrokerCallback
{
    /**
     * Stage values reported through onAuthModelStageChanged: CONNECT until the portal is fetched,
     * UNAME while the first credentials are entered, VCODE while a second-step code is entered,
     * and OVER once accomplish has filled the session.
     */
    static final public int STAGE_CONNECT   = 0;
    static final public int STAGE_AUTH_UNAME= 1;
    static final public int STAGE_AUTH_VCODE= 2;
    static final public int STAGE_AUTH_OVER = 10;

    /**
     * Read only when a sac_auth reply builds mTrack, where it becomes auto_login and so decides in
     * saveTracks whether the password is kept.
     */
    public boolean          remember = false;
    public String           vpn_host = "";
    public int              vpn_port = 443;
    public SPPortalInfo     portalInfo = null;
    public SPUserInfo       userinfo = null;
    public SPUserDataInfo   userdata = null;
    public boolean          qrcode_state = true;
    public SPortalConf      pkgconfig = null;
    /**
     * Previously stored login record, loaded once in the constructor; it seeds default usernames,
     * passwords and the preferred auth server.
     */
    public SPAuthRecord     record = null;
    public int              stage = STAGE_CONNECT;

    private Context mContext = null;
    private OnAuthModelCallback mCallback = null;
    /**
     * Record for the current login, created only when a sac_auth reply succeeds and extended by a
     * sac_auth_sub reply; saveTracks persists it.
     */
    private SPAuthRecord mTrack = null;
    /**
     * Auth servers for the current login in order: index 0 is the first-step server and index 1,
     * when present, is the second-step server; the last entry is the current one.
     */
    private List<SPAuthServerInfo> mAuthChain = new ArrayList<SPAuthServerInfo>();
    private SPLiteBundle mExtras = null;
    /**
     * The first-step request, kept so accomplish can stamp the final ticket on it and hand it to
     * the session.
     */
    private GatewayReq mLoginReq = null;

    /**
     * Broker of the request in flight; set by every send and cleared by onGatewayBrokerRsp and
     * vpnAbort.
     */
    private GatewayBroker mPendingBroker = null;
    private boolean mIsRepacked = false;
    /**
     * Set when a host binding is sent so that a sac_get_userdata reply still asking for binding
     * does not trigger a second bind; cleared when a new first-step login completes.
     */
    private boolean mHasBinded = false;
    /**
     * Only the first vpnConnect sets the gateway profile, and it does so on a worker thread before
     * sending.
     */
    private boolean mFirstTime = true;

    public SPAuthModel(Context context, OnAuthModelCallback callback, boolean isRepackedSDK)
    {
        // A null context falls back to the application context, and the chosen context is then
        // published back as the app context.
        mContext = (context == null ? SdkApplication.getAppContext() : context);
        SdkApplication.setAppContext(mContext);
        SPLibBridge.initLibrary(mContext);

        mIsRepacked = isRepackedSDK;
        // Only a repackaged build reads package configuration from storage; otherwise a default
        // SPortalConf is used.
        pkgconfig = (mIsRepacked ? SPortalConf.load(mContext) : new SPortalConf());
        record = new SPAuthRecord();
        record.load(mContext);
        qrcode_state = record.qrcode_flag > 0;

        // reset clears vpn_host and vpn_port, so the configured host and port must be assigned
        // after it, as the lines below do.
        reset();

        mCallback  = callback;
        vpn_host = StringUtils.trimToEmpty(pkgconfig.vpn_host);
        vpn_port = pkgconfig.vpn_port;
    }

    /**
     * Returns the last entry of mAuthChain, or null when no server has been chosen yet.
     */
    public SPAuthServerInfo currentAuthServer()
    {
        SPAuthServerInfo authsvr = null;
        if (mAuthChain.size() > 0)
            authsvr = mAuthChain.get(mAuthChain.size() - 1);
        return authsvr;
    }

    /**
     * Reports whether a request is outstanding; on the first vpnConnect the broker is only stored
     * once the worker thread has sent the request.
     */
    public boolean hasPendingTask()
    {
        return (mPendingBroker != null);
    }

    /**
     * Picks a default password in priority order: a password carried by the server when carry is
     * 2, then the package auto-login password for a one-step chain, then the remembered password
     * if auto_login is set, the chain has one step, the server matches the stored one and the
     * password is not empty. A null result becomes an empty string.
     */
    public String getPassword()
    {
        SPAuthServerInfo authsvr = currentAuthServer();

        String password = "";
        if (authsvr.carry == 2)
            password = authsvr.carry_passw;
        else if (mAuthChain.size() == 1 && pkgconfig.auth_autologin)
            password = pkgconfig.auth_password;
        else if (mAuthChain.size() == 1 && record.auto_login
                && currentAuthServer().name.equals(record.auth_server)
                && !TextUtils.isEmpty(record.password))
            password = record.password;

        if (password == null)
            password = "";

        return password;
    }

    /**
     * Picks a default username in priority order: a username carried by the server when carry is 1
     * or 2, then the package auto-login name, then the stored first-step name if the server
     * matches, then the stored second-step name when the chain has two steps and the second server
     * matches. For example, a two-step chain whose current server name equals
     * record.second_authname returns the trimmed record.second_uname.
     */
    public String getUsername()
    {
        SPAuthServerInfo authsvr = currentAuthServer();

        String username = "";
        if (authsvr.carry == 1 || authsvr.carry == 2)
            username = authsvr.carry_uname;
        else if (mAuthChain.size() == 1 && pkgconfig.auth_autologin)
            username = StringUtils.trimToEmpty(pkgconfig.auth_username);
        else if (mAuthChain.size() == 1 && currentAuthServer().name.equals(record.auth_server)
                && StringUtils.trimToEmpty(record.username).length() > 0)
            username = StringUtils.trimToEmpty(record.username);
        else if (mAuthChain.size() == 2
                && currentAuthServer().name.equals(record.second_authname))
            username = StringUtils.trimToEmpty(record.second_uname);

        return StringUtils.trimToEmpty(username);
    }

    /**
     * Matches the trimmed list entry name against the name as given; when nothing matches, it
     * falls back to the first server, which requires a non-empty authList.
     */
    public SPAuthServerInfo setAuthServer(String name)
    {
        for (int n = 0; n < portalInfo.authList.size(); n++)
        {
            if (StringUtils.trimToEmpty(portalInfo.authList.get(n).name).equals(name))
                return setAuthServer(n);
        }

        return setAuthServer(0);
    }

    /**
     * Replaces the whole chain with this one server, so any second step that was in progress is
     * dropped.
     */
    public SPAuthServerInfo setAuthServer(int number)
    {
        SPAuthServerInfo authsvr = portalInfo.authList.get(number);
        mAuthChain.clear();
        mAuthChain.add(authsvr);
        fireAuthServerChanged();

        return authsvr;
    }

    /**
     * Does nothing until a first-step login has succeeded.
     */
    public void saveTracks()
    {
        if (mTrack == null)
            return;

        // When the package forces auto-login, the stored credentials and QR flag are wiped,
        // because they come from configuration and not from the user.
        if (pkgconfig.auth_autologin)
        {
            mTrack.username = "";
            mTrack.password = "";
            mTrack.auto_login = false;
            mTrack.qrcode_flag = 0;
        }
        else if (!mTrack.auto_login)
        {
            // Without remember, only the password is dropped, so the username still pre-fills the
            // next login.
            mTrack.password = "";
        }

        mTrack.store(mContext);
    }

    /**
     * Returns to the connect stage and forgets the chosen servers; in any other stage it does
     * nothing.
     */
    public void goBack()
    {
        if (stage == STAGE_AUTH_UNAME || stage == STAGE_AUTH_VCODE)
        {
            stage = STAGE_CONNECT;
            mAuthChain.clear();
            fireStageChanged(stage);
        }
    }

    /**
     * Starts a fresh attempt: all per-connection state is cleared before the new host and port are
     * stored, and a sac_get_portal request is sent whose reply is handled in onGatewayBrokerRsp.
     */
    public void vpnConnect(final String host, final int port)
    {
        Logger.trace("vpnConnect addr=%s:%d", host, port);
        reset();

        vpn_host = host;
        vpn_port = port;
        mAuthChain.clear();
        fireBusy(true, "连接服务器");

        final GatewayReq req = new GatewayReq("sac_get_portal");
        req.data.put("hostname", vpn_host);
        if (mFirstTime)
        {
            mFirstTime = false;
            // The profile must be set before the first request is built and sent, so both steps
            // run together on this worker thread.
            new Thread() {
                @Override
                public void run() {
                    GatewayProfiles.setProfile(pkgconfig.oem_name, true);
                    mPendingBroker = vpnRequest(req, SPAuthModel.this);
                }
            }.start();
        }
        else
        {
            mFirstTime = false;
            mPendingBroker = vpnRequest(req, this);
        }
    }

    /**
     * Aborting clears the busy indicator only if a request was actually in flight.
     */
    public void vpnAbort()
    {
        if (mPendingBroker != null)
        {
            mPendingBroker.abort();
            fireBusy(false, "");
        }

        mPendingBroker = null;
    }

    /**
     * Sends the credentials for the current step: sac_auth when the chain has one server,
     * sac_auth_sub when a second step was added. How username, password and vCode are used depends
     * on authsvr.sub_type.
     */
    public void vpnAuth(final String username, final String password, final String vCode, final SPLiteBundle extras)
    {
        // If called on the main thread, it reruns itself on a new worker thread, because some
        // branches below read files and query the certificate store synchronously.
        if (DeviceUtils.isMainThread()) {
            new Thread() {
                @Override
                public void run() {
                    vpnAuth(username, password, vCode, extras);
                }
            }.start();
            return;
        }

        final SPAuthServerInfo authsvr = currentAuthServer();
        if (authsvr == null) {
            fireError(33555458, "无效认证服务器");
            return;
        }

        String text = "认证用户信息";
        fireBusy(true, text);

        // The device_info block is added only while the JSON is serialized, and only for sac_auth;
        // second-step requests carry no device data.
        final GatewayReq req = new GatewayReq(0, true) {
            @Override
            protected void buildJSON(JSONObject json) {
                super.buildJSON(json);

                if ("sac_auth".equals(msgid)) {
                    JSONObject devInfo = LoginReq.devInfo(null, extras);
                    if (GatewayProfiles.isZjPolicy()) {
                        JsonUtils.putValue(devInfo, "devid", DeviceInfo.getDeviceIdWithFallback(mContext));
                    }
                    JsonUtils.putValue(json, "device_info", devInfo);
                }
            }
        };

        // The raw username and password go back with the reply through callbackData, where
        // onBrokerAuthResponse copies them into userinfo and mTrack.
        req.callbackData.put("username", username);
        req.callbackData.put("password", password);

        // Separate copy so that one branch can blank the password sent while the callback still
        // carries the original.
        String passwd = password;

        if (mAuthChain.size() > 1) {
            req.msgid = "sac_auth_sub";
        } else {
            // Only the first step records extras and the request, because accomplish later passes
            // both to the session.
            mExtras = extras;
            req.msgid = "sac_auth";
            req.data.put(extras);
            mLoginReq = req;
        }

        req.data.put("ticket", (userinfo != null ? userinfo.ticketstr : ""));
        req.data.put("auth_id", String.valueOf(authsvr.id));
        req.data.put("auth_sub_id", String.valueOf(authsvr.sub_id));
        req.data.put("auth_sub_type", String.valueOf(authsvr.sub_type));
        req.data.put("auth_sub_uname", authsvr.sub_uname);
        // For this type, username is treated as a file path: if it names a readable file, the
        // file's bytes are sent Base64-encoded without line breaks; otherwise the string itself is
        // sent. The request also switches to two-way SSL.
        if (authsvr.sub_type == 5) {
            StringBuilder base64 = new StringBuilder();
            if (!TextUtils.isEmpty(username)) {
                File file = new File(username);
                if (file.isFile() && file.canRead()) {
                    base64.append(Base64.encodeToString(FileUtils.readFileBytes(file.getAbsolutePath()), Base64.NO_WRAP));
                } else {
                    base64.append(username);
                }
            }
            req.data.put("username", base64.toString());
            req.ssl_twoway = true;
            if (portalInfo.smxCertEnable)
                req.ssl_smx = 2;
        } else if (authsvr.sub_type == 13) {
            // This type ignores the entered username and always sends the server's own sub_uname.
            req.data.put("username", StringUtils.trimToEmpty(authsvr.sub_uname));
        }
        else if (authsvr.sub_type == 19)
        {
            //对于游标身份认证, 支持外部输入证书与签名或者直接获取证书与签名;
            // 外部输入证书, 真实用户名传空, 对于国密证书与签名放在后台数据的pem/signature中;
            String smx_cert = StringUtils.trimToEmpty(username);
            String smx_sign = StringUtils.trimToEmpty(password);
            String smx_pin = StringUtils.trimToEmpty(vCode);
            req.data.put("auth_key_container", portalInfo.smxContainer);
            req.data.put("auth_key_app", portalInfo.smxApp);
            req.data.put("auth_key_pin", smx_pin);
            // A certificate and signature are used as supplied only when both are non-empty; if
            // either is missing, both are obtained from the key store below using the PIN.
            if (smx_cert.length() > 0 && smx_sign.length() > 0) {
                req.data.put("auth_cert_base64", smx_cert);
                req.data.put("auth_cert_sign", smx_sign);
                if (portalInfo.smxCertEnable)
                    req.data.put("auth_cert_type", "SM2_SM3_SM2_SKF");
                else
                    req.data.put("auth_cert_type", "SM2_SM3_SM2_OPENSSL");
            }
            else
            {
                // A positive notAfter selects the first key-store path; otherwise the certificate
                // and signature come from getTFKeyCertSignImpl, and its failure stops the request.
                CertInfo certinfo =
                        SPVPNTool.getTFCertInfo(smx_pin, portalInfo.smxApp, portalInfo.smxContainer);
                if (certinfo.notAfter > 0) // SKF级别
                {
                    byte[] base64 = certinfo.keyAlgorithm.getBytes();
                    req.data.put("auth_cert_base64", Base64.encodeToString(base64, Base64.NO_WRAP));
                    req.data.put("auth_cert_sign", certinfo.signature);
                    req.data.put("auth_cert_type", "SM2_SM3_SM2_SKF");
                }
                else
                {
                    SPMsgRsp rsp = SPVPNTool.getTFKeyCertSignImpl(smx_pin, portalInfo.smxApp,
                            portalInfo.smxContainer, smx_cert);
                    if (rsp.errcode != 0) {
                        fireError(251658484, rsp.errmsg);
                        return;
                    }
                    req.data.put("auth_cert_base64", rsp.json.optString("pem"));
                    req.data.put("auth_cert_sign", rsp.json.optString("signature"));
                    req.data.put("auth_cert_type", "SM2_SM3_SM2_SKF");
                }
            }
            // The identity comes from the certificate fields, so the username sent is empty.
            req.data.put("username", "");
            // the signature is sent as auth_cert_sign, not as password
            passwd = "";
        }
        else
        {
            // A blank username falls back to the server's sub_uname.
            String name = StringUtils.trimToEmpty(username);
            if (name.length() < 1)
                name = StringUtils.trimToEmpty(authsvr.sub_uname);

            req.data.put("username", name);
            // The QR token is sent only when the server supports it and a code was entered; the
            // flag set here is copied into callbackData further down.
            if (authsvr.sub_qrcode > 0 && !TextUtils.isEmpty(vCode)) {
                req.data.put("qrcode_flag", "1");
                req.data.put("qrcode_token", vCode);
            }
        }

        req.data.put("password", StringUtils.trimToEmpty(passwd));
        req.data.put("verify_code", StringUtils.trimToEmpty(vCode));

        req.data.put("app_oem", GatewayProfiles.getProfile());
        // app_identify from the package configuration overrides the real package name, and the
        // same value is sent as both identify and package name.
        String package_name = (TextUtils.isEmpty(pkgconfig.app_identify) ?
                mContext.getPackageName() : pkgconfig.app_identify);
        req.data.put("app_identify", package_name);
        req.data.put("app_pkgname", package_name);
        // If the package cannot be found, the request is still sent, just without app_version.
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(package_name, 0);
            req.data.put("app_version", info.versionName);
        }
        catch (Exception e) {}

        req.callbackData.put("qrcode_flag", req.data.getStr("qrcode_flag"));
        mPendingBroker = vpnRequest(req, this);
    }

    /**
     * Sent when user data reports that binding is required; the sac_bind_host reply makes
     * onGatewayBrokerRsp request user data again.
     */
    public void vpnPutHostBinddings()
    {
        Logger.trace("vpnPutHostBinddings");
        String title = "绑定设备信息";
        fireBusy(true, title);
        mHasBinded = true;

        GatewayReq req = new GatewayReq("sac_bind_host");
        req.data.put("hostbinds", NetworkUtils.getMacAddress2(mContext));
        mPendingBroker = vpnRequest(req, this);
    }

    /**
     * Needs userinfo, so it can only run after a successful first-step reply.
     */
    public void vpnGetUserdata()
    {
        Logger.trace("vpnGetUserdata");
        String title = "获取用户数据";
        fireBusy(true, title);

        GatewayReq req = new GatewayReq("sac_get_userdata");
        String package_name = (TextUtils.isEmpty(pkgconfig.app_identify) ?
                mContext.getPackageName() : pkgconfig.app_identify);
        req.data.put("app_identify", package_name);
        req.data.put("hostbinds", NetworkUtils.getMacAddress2(mContext));
        req.data.put("username",  userinfo.username);
        mPendingBroker = vpnRequest(req, this);
    }

    /**
     * Stamps the current ticket on every request and then picks the address to connect to, always
     * passing vpn_host as the host name.
     */
    public GatewayBroker vpnRequest(GatewayReq req, GatewayBroker.BrokerCallback callback)
    {
        req.ticket_str= userinfo != null ? userinfo.ticketstr:"";
        // The portal request, or any request before a portal is known, goes to vpn_host.
        if ("sac_get_portal".equals(req.msgid) || portalInfo == null)
        {
            return  GatewayBroker.request(req, vpn_host, vpn_port, vpn_host, callback);
        }
        else if (portalInfo.vpnIPFixed && IpUtils.isValidIpv4(portalInfo.vpnIPAddr))
        {
            // A portal that pins a valid IPv4 address makes later requests connect to that address
            // instead of resolving vpn_host.
            return  GatewayBroker.request(req, portalInfo.vpnIPAddr, vpn_port, vpn_host, callback);
        }
        else
        {
            return  GatewayBroker.request(req, vpn_host, vpn_port, vpn_host, callback);
        }
    }

    /**
     * Each fire method calls the listener directly on the main thread; from any other thread it
     * posts itself to the main thread and runs again there.
     */
    public void fireBusy(final boolean busy, final String notice)
    {
        if (mCallback == null)
            return;

        if (DeviceUtils.isMainThread())
            mCallback.onAuthModelBusy(this, busy, notice);
        else
            IntentUtils.postToMainThread(new Runnable()
            {
                public void run() {
                    fireBusy(busy, notice);
                }
            }, 5);
    }

    private void fireAuthServerChanged()
    {
        if (mCallback == null)
            return;

        if (DeviceUtils.isMainThread())
            mCallback.onAuthModelAuthChanged(this, currentAuthServer());
        else
            IntentUtils.postToMainThread(new Runnable()
            {
                public void run() {
                    fireAuthServerChanged();
                }
            }, 5);
    }

    private void fireStageChanged(final int stage)
    {
        if (mCallback == null)
            return;

        if (DeviceUtils.isMainThread())
            mCallback.onAuthModelStageChanged(this, stage);
        else
            IntentUtils.postToMainThread(new Runnable()
            {
                public void run() {
                    fireStageChanged(stage);
                }
            }, 5);
    }

    private void fireError(final int errcode, final String errmsg)
    {
        if (mCallback == null)
            return;

        if (DeviceUtils.isMainThread())
            mCallback.onAuthModelError(this, errcode, errmsg);
        else
            IntentUtils.postToMainThread(new Runnable()
            {
                // Unlike the other fire methods, the posted task calls the listener directly
                // instead of going through fireError again.
                public void run() {
                    mCallback.onAuthModelError(SPAuthModel.this, errcode, errmsg);
                }
            }, 5);
    }

    /**
     * Handles both authentication replies. A reply that succeeds and names no further step goes on
     * to user data; a first-step reply that asks for a supported second step adds that server to
     * the chain and moves to the VCODE stage.
     */
    private void onBrokerAuthResponse(GatewayRsp rsp)
    {
        // Error code 33555497 is not treated as a failure and is handled like a success.
        if (rsp.errcode != 0 && rsp.errcode != 33555497)
        {
            fireError(rsp.errcode, rsp.errmsg);
            return;
        }

        SPUserInfo user = SPUserInfo.fromBrokerJSON(rsp.json);
        SPAuthServerInfo next = user.authsvr;
        Logger.trace("onBrokerAuthResponse next.sub_id=%d, nex.sub_type=%d", next.sub_id, next.sub_type);

        // Only a first-step reply sets userinfo and starts a new mTrack, capturing the host, the
        // first server and the submitted credentials.
        if ("sac_auth".equals(rsp.msgid))
        {
            userinfo = user;
            userinfo.password  = rsp.callbackData.getStr("password");
            mTrack = new SPAuthRecord();
            mTrack.vpn_host = vpn_host;
            mTrack.vpn_port = vpn_port;
            mTrack.auth_server = mAuthChain.get(0).name;
            mTrack.auto_login = remember;
            mTrack.qrcode_flag= rsp.callbackData.getInt("qrcode_flag");
            mTrack.username= rsp.callbackData.getStr("username");
            mTrack.password= rsp.callbackData.getStr("password");
        }
        else if ("sac_auth_sub".equals(rsp.msgid))
        {
            // Depends on mTrack and on chain index 1, both created during the earlier first step.
            mTrack.second_authname = mAuthChain.get(1).name;
            mTrack.second_uname = rsp.callbackData.getStr("username");
        }

        // A sub_id of 0 means the server asks for no further step.
        if (next.sub_id == 0)
        {
            // Allows a host binding again for this new login.
            mHasBinded = false;
            vpnGetUserdata();
        }
        else
        {
            // A second step is accepted only after the first step and only for sub_types 9, 14,
            // 12, 20 and 16; any other type, or a further step requested after sac_auth_sub, ends
            // in an error.
            if ("sac_auth".equals(rsp.msgid)
                    && (9  == next.sub_type
                        || 14 == next.sub_type
                        || 12 == next.sub_type
                        || 20 == next.sub_type
                        || 16 == next.sub_type) )
            {
                mAuthChain.add(next);
                stage = STAGE_AUTH_VCODE;
                fireStageChanged(stage);
            }
            else
            {
                fireError(251658464,
                        "第二步认证 只支持360ID口令、短信验证码、邮箱验证码");
            }
        }
    }

    /**
     * Copies the login result into the shared PortalSession and sets the stage to OVER. The
     * first-step server becomes the session's server even after a second step.
     */
    private void accomplish()
    {
        final PortalSession session = PortalSession.instance(mContext);

        PortalSession.setVpnAddress(vpn_host, vpn_port, vpn_host, true, portalInfo.vpnIPFixed);
        session.username = userinfo.username;
        session.password = userinfo.password;
        session.authsvr  = mAuthChain.get(0);
        userinfo.authsvr = session.authsvr;
        session.setLogin(userinfo, mExtras);
        session.portalInfo = portalInfo;
        // The request is re-stamped with the ticket returned by login, so the session gets the
        // current ticket.
        if (mLoginReq != null)
            mLoginReq.ticket_str = userinfo.ticketstr;

        session.loginBrokerReq = mLoginReq;
        stage = STAGE_AUTH_OVER;
        session.setUserdata(userdata);

        // From the main thread, the stage change is posted with a delay of 1000; from a worker
        // thread, it first sleeps 200 and then fires, which itself posts to the main thread.
        if (DeviceUtils.isMainThread())
        {
            IntentUtils.postToMainThread(new Runnable()
            {
                public void run() {
                    fireStageChanged(stage);
                }
            }, 1000);
        }
        else
        {
            DeviceUtils.sleep(200);
            fireStageChanged(stage);
        }
    }

    /**
     * Single entry point for all replies: it clears the pending broker and the busy state, then
     * dispatches by msgid.
     */
    @Override
    public void onGatewayBrokerRsp(GatewayRsp rsp)
    {
        mPendingBroker = null;
        fireBusy(false, "");

        Logger.trace("onGatewayBrokerRsp msgid=%s, errcode=%d, errmsg=%s", rsp.msgid,
                rsp.errcode, rsp.errmsg);
        SPVPNTool.setLogFlush();
        // Authentication replies do their own error handling, so they return before the shared
        // error check below.
        if ("sac_auth".equals(rsp.msgid)
                || "sac_auth_sub".equals(rsp.msgid))
        {
            onBrokerAuthResponse(rsp);
            return;
        }
        else if ("sac_app_list".equals(rsp.msgid))
        {
            // The update-check reply finishes the login whether or not it succeeded; an error here
            // only skips the update information.
            if (rsp.errcode == 0 && rsp.json != null)
            {
                String pkg_name = mContext.getPackageName();
                SPAppInfo appInfo = null;
                JSONArray applist = rsp.json.optJSONArray("applist");
                // Among entries matching this app's package name, the one with the largest mtime
                // wins; for entries with mtimes 100 and 250, 250 is kept.
                for (int n = 0; applist != null && n < applist.length(); n++)
                {
                    if (applist.optJSONObject(n) != null
                            && pkg_name.equals(applist.optJSONObject(n).optString("package_name")))
                    {
                        SPAppInfo candidate = SPAppInfo.fromBrokerJSON(applist.optJSONObject(n));
                        if (appInfo == null || candidate.mtime > appInfo.mtime)
                        {
                            appInfo = candidate;
                        }
                    }
                }
                // Update information is attached only when the chosen entry's mtime differs from
                // the APK modification time divided by 1000.
                if (appInfo != null && appInfo.mtime != (DeviceUtils.getApkModifiedTime(mContext) / 1000))
                {
                    if (!TextUtils.isEmpty(appInfo.iconfile))
                    {
                        // Relative paths are made absolute as https, then the host and port, then
                        // the path; the download link uses appid, not appfile.
                        appInfo.iconfile = String.format(Locale.ENGLISH, "https://%s:%d%s",
                                vpn_host, vpn_port, appInfo.iconfile);
                    }
                    if (!TextUtils.isEmpty(appInfo.appfile))
                    {
                        appInfo.appfile = String.format(Locale.ENGLISH,
                                "https://%s:%d/fw/down.php?id=%d",
                                vpn_host, vpn_port, appInfo.appid);
                    }
                    userdata.pkg_appinfo = appInfo;
                }
            }

            accomplish();
        }
        else if (rsp.errcode != 0)
        {
            // Any other failed reply is reported and stops the flow here.
            fireError(rsp.errcode, rsp.errmsg);
            return;
        }

        if ("sac_get_portal".equals(rsp.msgid))
        {
            portalInfo = SPPortalInfo.fromBrokerJSON(rsp.json);

            JSONObject json = new JSONObject();
            // A positive vpnPortEx replaces the port for this and later requests and turns on the
            // global smx flag in the native OEM settings; otherwise the flag is set to 0.
            if (portalInfo.vpnPortEx > 0)
            {
                vpn_port = portalInfo.vpnPortEx;
                PortalSession.setVpnAddress(vpn_host, vpn_port, vpn_host);
                JsonUtils.putValue(json, "ssl_smx_global", "1");
            }
            else
            {
                JsonUtils.putValue(json, "ssl_smx_global", "0");
            }
            JsonUtils.putValue(json, "ssl_smx_global_only", "1");
            SPLibBridge.exeCmdEx("sys_set_oem", json);

            // The first-step server is chosen from the remembered server first, then the
            // configured one, then the first in the list.
            mAuthChain.clear();
            if (portalInfo.authList.size() > 0)
            {
                SPAuthServerInfo authsvr = portalInfo.getAuthServerByName(record.auth_server);
                if (authsvr == null)
                    authsvr = portalInfo.getAuthServerByName(pkgconfig.auth_server);
                if (authsvr == null)
                    authsvr = portalInfo.authList.get(0);

                mAuthChain.add(authsvr);
                stage = STAGE_AUTH_UNAME;
                fireStageChanged(stage);
            }
            else
            {
                fireError(33555458, "无效认证服务器");
            }
        }
        else if ("sac_get_userdata".equals(rsp.msgid))
        {
            userdata = SPUserDataInfo.fromBrokerJSON(rsp.json);
            // Binding is tried at most once per login; after the bind reply, user data is
            // requested again, and this check then falls through because mHasBinded is set.
            if (userdata.needsBind != 0 && !mHasBinded)
            {
                vpnPutHostBinddings();
                return;
            }

            // The package's app_policy JSON sets the notification and upgrade flags, each
            // defaulting to 0 when the key is missing.
            JSONObject app_policy = JsonUtils.parseJsonObject(pkgconfig.app_policy);
            userdata.policy.pkgappNCEnable = (app_policy.optInt("nc_enable", 0) != 0);
            userdata.policy.pkgappNotifyEnable = (app_policy.optInt("notify_enable", 0) != 0);
            userdata.policy.pkgappUpgrade = app_policy.optInt("upgrade_policy", 0);
            // Only a repackaged build with a nonzero upgrade policy asks for the app list before
            // finishing; otherwise login completes immediately.
            if (mIsRepacked && userdata.policy.pkgappUpgrade != 0)
            {
                Logger.trace("Check Update");
                fireBusy(true, "检查APP更新");

                GatewayReq req = new GatewayReq("sac_app_list");
                req.ticket_str = userinfo.ticketstr;
                req.data.put("app_identify", (TextUtils.isEmpty(pkgconfig.app_identify)
                        ? mContext.getPackageName() : pkgconfig.app_identify));
                req.data.put("package_name", mContext.getPackageName());
                req.data.put("os", "Android");
                mPendingBroker = vpnRequest(req, this);
            }
            else
            {
                accomplish();
            }
        }
        else if ("sac_bind_host".equals(rsp.msgid))
        {
            // Binding succeeded, so user data is requested again.
            vpnGetUserdata();
        }
    }

    /**
     * Clears per-connection state only; the stored record, mTrack, userdata, mHasBinded,
     * mFirstTime and remember are kept.
     */
    private void reset()
    {
        vpn_host = "";
        vpn_port = 443;
        portalInfo = null;
        userinfo = null;
        stage = STAGE_CONNECT;
        mAuthChain.clear();
        mPendingBroker = null;
        mExtras = null;
        mLoginReq = null;
    }

    /**
     * Every method of this listener is called on the main thread.
     */
    static public interface OnAuthModelCallback
    {
        public void onAuthModelBusy(SPAuthModel model, boolean busy, String text);
        public void onAuthModelAuthChanged(SPAuthModel model, SPAuthServerInfo authsvr);
        public void onAuthModelStageChanged(SPAuthModel model, int stage);
        public void onAuthModelError(SPAuthModel model, int errcode, String errmsg);
    }
}
