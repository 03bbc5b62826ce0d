package com.garvira.sportal.sdk.deprecated;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.garvira.sportal.entry.SPLiteBundle;
import com.garvira.sportal.entry.SPServiceInfo;
import com.garvira.sportal.entry.SPortalConf;
import com.garvira.sportal.gateway.GatewayErrorText;
import com.garvira.sportal.jni.SPLibBridge;
import com.garvira.sportal.sdk.app.SPTunnelService;
import com.garvira.sportal.sdk.vpn.SPNCServiceManagement;
import com.garvira.sportal.service.PortalSession;

import app.Logger;
import app.resources.SdkApplication;
import app.net.BypassAddress;
import app.device.IntentUtils;
import app.device.JsonUtils;
import app.device.DeviceUtils;
import app.device.UrlParser;
import app.device.WebViewProxyHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class SPSDKClientV1 {
    public static final String KEY_ERR_MSG = "KEY_error.message";
    public static final String KEY_ERR_CODE = "KEY_error.code";
    public static final String ACTION_RUNTIME_ERROR = "com.garvira.sdk.runtime_error";
    public static final String ACTION_SESSION_NOTIFY = "com.garvira.sdk.session.notification";
    /**
     * The code here only sends 0 and 256 to the listener; 33, 34 and 35 are declared but never
     * sent.
     */
    public static final int MSGID_LOGIN_SUCC = 0;
    // 需要二次认证（短信）
    public static final int MSGID_LOGIN_SECOND_SMS = 33;
    // 需要二次认证（邮件）
    public static final int MSGID_LOGIN_SECOND_EMAIL = 34;
    // 需要二次认证（令牌）
    public static final int MSGID_LOGIN_SECOND_TOKEN = 35;
    // 登录失败
    public static final int MSGID_LOGIN_FAIL = 256;
    // 运行时错误检查（心跳消息）
    protected static final int MSGID_RUNTIME_ERROR = 272;
    /**
     * Delay between heartbeat checks: 10 * 1000 = 10000 ms.
     */
    protected static final long HEARTBEAT_TIMEOUT = 10 * 1000L;
    /**
     * Set when a login starts and cleared at the end of LoginThread.run; while it is set, a new
     * login fails at once.
     */
    private static AtomicBoolean mLoginLock = new AtomicBoolean(false);
    /**
     * Holds the start time in milliseconds of the latest login; loginSecond uses it to ignore
     * calls for an older session.
     */
    private static AtomicLong mLoginSessionID = new AtomicLong(0L);
    private static OnSPortalListener sdkListener = null;
    /**
     * Created lazily on the first login and bound to the main looper; it carries both the
     * heartbeat chain and the posted listener messages.
     */
    private static Handler mainHandler = null;
    /**
     * Set to true by login; nothing in this class resets it.
     */
    private static AtomicBoolean _ISSDK = new AtomicBoolean(false);

    /**
     * 判断是否支持HOOK
     */
    public static boolean isNetHooking() {
        return SPLibBridge.isNetHooking();
    }

    /**
     * 是否处于SDK模式（登录时设置）。
     */
    public static boolean isSDK() {
        return _ISSDK.get();
    }

    /**
     * 添加白名单地址
     */
    public static void addBypassAddress(String addr, int portMin, int portMax) {
        // An empty address clears the whole bypass list instead of adding to it.
        if (TextUtils.isEmpty(addr)) {
            PortalSession.bypassAddresses.clear();
        } else {
            try {
                BypassAddress ba = new BypassAddress();
                // May do a DNS lookup; any failure, such as an unknown host, is swallowed and
                // nothing is added.
                ba.label = InetAddress.getByName(addr).getHostAddress();
                ba.start = portMin;
                // A reversed range collapses to one port: portMin 8080 with portMax 80 stores
                // 8080-8080.
                ba.end = (portMax >= portMin) ? portMax : portMin;

                PortalSession.bypassAddresses.add(ba);

            } catch (Exception ex) {
            }
        }
    }

    /**
     * 将应用程序包名加入白名单；包名为空时清空白名单。
     *
     * @param pkgName 应用程序包名，如Chrome浏览器包名：com.android.chrome
     */
    public static void addBypassPackageName(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            PortalSession.bypassPkgNames.clear();
        } else {
            PortalSession.bypassPkgNames.add(pkgName);
        }
    }

    /**
     * 验证SSL证书指纹
     */
    public static boolean checkSSLFingerprint(String sni, int port, String crt, String fngpr) {
        return SPLibBridge.checkSSLFingerprint(sni, port, crt, fngpr);
    }

    /**
     * 清除SSL证书指纹
     */
    public static void clearSSLFingerprint() {
        // Clears by passing a null SNI, port 0 and an empty fingerprint.
        SPLibBridge.putSSLFingerprint(null, 0, "");
    }

    /**
     * pin加密解密文件功能
     */
    public static boolean decryptFile(String encfile, String decfile, String pin) {
        // The same native call does both directions; the first argument is false here to decrypt
        // and true in encryptFile to encrypt.
        return SPLibBridge.encryptFile(false, encfile, decfile, pin);
    }

    /**
     * pin加密解密文件功能
     */
    public static boolean encryptFile(String plaintext, String encfile, String pin) {
        return SPLibBridge.encryptFile(true, plaintext, encfile, pin);
    }

    /**
     * 获取HTTP代理
     */
    public static Proxy getHttpProxy() {
        // 创建Proxy对象
        InetSocketAddress addr = new InetSocketAddress("127.0.0.1", SPLibBridge.getProxyPort());
        return new Proxy(Proxy.Type.HTTP, addr);
    }

    /**
     * 获取代理端口号
     */
    public static int getProxyPort() {
        return SPLibBridge.getProxyPort();
    }

    /**
     * 获取服务列表
     */
    public static List<SPServiceInfo> getServiceList() {
        // A new list holding proxy services first, then NC services; editing it leaves the
        // session's lists unchanged.
        List<SPServiceInfo> services = new ArrayList();
        services.addAll(PortalSession.instance(SdkApplication.getAppContext())
                .userdata().proxySvcList);
        services.addAll(PortalSession.instance(SdkApplication.getAppContext())
                .userdata().ncSvcList);
        return services;
    }

    /**
     * 获取服务的loopback端口号
     *
     * @param hostname 服务器地址
     * @param port     服务器端口号
     */
    public static int getServiceLoopbackPort(String hostname, int port) {
        return SPLibBridge.openProxyMapping(0, hostname, port);
    }

    public static Socket getServiceSocket(int id) throws IOException {
        // Linear search by id; the first match is tunnelled through sconnect with its default 6000
        // ms connect timeout.
        List<SPServiceInfo> svcList = getServiceList();
        for (SPServiceInfo svc : svcList) {
            if (svc.id == id) {
                return sconnect(svc.hostname, svc.port);
            }
        }

        throw new IOException("Service not fund");
    }

    private static void heartBeat() {
        int errno = SPLibBridge.exeCmd("sys_get_error", "{}", null);
        // Only the low 16 bits pick the case. For example, errno 0x80010410 gives code 0x410 =
        // 1040, and the text lookup uses 0x00010410 with the sign bit cleared.
        int code = (errno & 0xFFFF);
        if (1040 == code) {
            // Skipped until an app context has been stored, which login does.
            if (SdkApplication.getAppContext() != null) {
                String message = GatewayErrorText.getErrMsg(errno & 0x7FFFFFFF);
                Bundle extra = new Bundle();
                extra.putInt(KEY_ERR_CODE, code);
                extra.putString(KEY_ERR_MSG, message);
                IntentUtils.sendLocalBroadcast(SdkApplication.getAppContext(), ACTION_RUNTIME_ERROR, extra);
            }
        }
    }

    /**
     * 登录认证
     */
    public static void login(Context context, Properties extras, OnSPortalListener listener) {
        // Runs with sync false, so this returns before the login result arrives at the listener.
        login(context, SPortalConf.parse(extras), listener, false);

    }

    public static void login2(Context context, Properties extras, OnLoginCallback callback) {
    }

    /**
     * 二次登录认证
     * 预留代码（未开发完成）
     */
    public static void loginSecond(long sSessionID, int vcode, String value) {
        if (mLoginSessionID.get() != sSessionID) {
            return;
        }

    }

    /**
     * 注销用户
     */
    public static void logout() {
        // Drops the pending heartbeat and any queued listener messages, so no heartbeat runs after
        // logout.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        SPNCServiceManagement.stopNC(null);
        SPLogoutTaskV1.logout(null);
    }

    /**
     * 添加SSL证书指纹
     */
    public static boolean putSSLFingerprint(String sni, int port, String fngpr) {
        // An empty SNI is rejected without calling the bridge; a native result of 0 counts as
        // success.
        if (TextUtils.isEmpty(sni)) {
            return false;
        }

        return (0 == SPLibBridge.putSSLFingerprint(sni, port, fngpr));
    }

    /**
     * PTL代理发起CONNECT连接请求
     */
    public static Socket sconnect(String host, int port, int connectTimeout, int readTimeout) throws IOException {
        // Connects to the local proxy, not to host; the proxy is then asked to open the tunnel.
        Socket socket = new Socket();
        try {
        socket.connect(getHttpProxy().address(), connectTimeout);
        // A readTimeout of 0 or less leaves reads blocking with no timeout.
        if (readTimeout > 0) {
            socket.setSoTimeout(readTimeout);
        }

        OutputStream os = socket.getOutputStream();
        // Minimal request with no headers, ended by the blank line; encoded with the platform
        // default charset.
        String conn = "CONNECT " + host + ":" + port + " HTTP/1.1\r\n\r\n";
        os.write(conn.getBytes());

        byte resp[] = new byte[128];
        InputStream is = socket.getInputStream();
        int l = 0;
        // Reads one byte at a time so no bytes past the response header are taken from the stream,
        // leaving tunnelled data for the caller. Stops at CRLFCRLF or after 128 bytes.
        for (; l < resp.length; ) {
            resp[l++] = (byte) is.read();
            // l > 4 means at least five bytes have been read before the terminator is checked.
            if (l > 4 && resp[l - 4] == '\r' && resp[l - 3] == '\n' && resp[l - 2] == '\r' && resp[l - 1] == '\n') {
                break;
            }
        }

        String answer = new String(resp, 0, Math.min(l, resp.length), "UTF-8");
        // Only an HTTP/1.1 200 status line is accepted; for example, "HTTP/1.0 200" is refused.
        if (answer.startsWith("HTTP/1.1 200 ")) {
            return socket;
        }

        try {
            socket.close();
        } catch (Exception ex) {
        }
        throw new IOException("Connect failed");
        } catch (IOException ex) {
            try {
                socket.close();
            } catch (Exception e) {
            }
            throw ex;
        }
    }

    /**
     * PTL代理发起CONNECT连接请求
     */
    public static Socket sconnect(String host, int port, int connectTimeout) throws IOException {
        // A read timeout of 0 means no timeout.
        return sconnect(host, port, connectTimeout, 0);
    }

    /**
     * PTL代理发起CONNECT连接请求
     */
    public static Socket sconnect(String host, int port) throws IOException {
        return sconnect(host, port, 6000);
    }

    public static void setSSLTimeout(int connectTimeout, int ioTimeout) {
        // Numbers are written as quoted strings; for example, (5000, 30000) gives
        // {"vpn_timeout_connect":"5000", "vpn_timeout_io":"30000"}. Locale.ENGLISH keeps the
        // digits ASCII.
        String data = String.format(Locale.ENGLISH, "{\"vpn_timeout_connect\":\"%d\", \"vpn_timeout_io\":\"%d\"}",
                connectTimeout, ioTimeout);
        SPLibBridge.exeCmd("sys_set_timeout", data, null);
    }

    /**
     * 设置WebView代理
     */
    public static void setWebViewProxy(WebView webView) {
        // Turns off saved passwords, then points the WebView at the loopback proxy.
        webView.getSettings().setSavePassword(false);
        WebViewProxyHelper.setProxy(webView, "127.0.0.1", SPSDKClientV1.getProxyPort());
    }

    /**
     * 更新额外认证信息（第三方认证信息）
     */
    public static void updateAuthExtras(Properties extras) {
        // Null extras are ignored. propertyNames also includes names from the Properties defaults,
        // and each value is sent as a JSON string.
        if (null != extras) {
            JSONObject inputParam = new JSONObject();
            java.util.Enumeration<?> keys = extras.propertyNames();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                JsonUtils.putValue(inputParam, key, extras.getProperty(key));
            }

            SPLibBridge.exeCmd("session_set_auth_extra", inputParam.toString(), null);
        }
    }

    /**
     * 登录
     */
    public static void login(Context context, SPortalConf config, OnSPortalListener listener, boolean sync) {
        // compareAndSet claims the lock atomically; a second caller gets the failure on its own
        // thread and returns without touching any state.
        if (!mLoginLock.compareAndSet(false, true)) {
            if (listener != null) {
                listener.onSPortalMessage(MSGID_LOGIN_FAIL, "[0F000009]另一个登录流程正在进行中");
            }

            return;
        }

        mLoginLock.set(true);
        // vpn_host may be a full URL. Its host replaces vpn_host, and its port is used only when
        // the configured port is below 1; for example, port 0 with a URL port of 8443 becomes
        // 8443.
        URL url = (null != config) ? UrlParser.parseUrl(config.vpn_host) : null;
        if (null != url) {
            if (!TextUtils.isEmpty(url.getHost())) {
                config.vpn_host = url.getHost();
            }

            if (config.vpn_port < 1 && url.getPort() > 0) {
                config.vpn_port = url.getPort();
            }
        }

        mLoginSessionID.set(System.currentTimeMillis());
        _ISSDK.set(true);
        Logger.info("LOGIN");

        try {
            Logger.trace("pid:%d, name:%s", android.os.Process.myPid(), SdkApplication.packageNameOf(context));
        } catch (Exception e) {
        }

        // The application context is stored before the library, session and tunnel service start,
        // so getAppContext returns it from here on.
        SdkApplication.setAppContext(context.getApplicationContext());
        SPLibBridge.initLibrary(context);
        PortalSession.instance(context);
        SPTunnelService.spStart(context);

        if (mainHandler == null) {
            // The handler's only job is the heartbeat: run a check, then schedule the next one,
            // forming one repeating chain.
            mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message paramMessage) {
                    if (MSGID_RUNTIME_ERROR == paramMessage.what) {
                        // Removes any other queued heartbeat so at most one stays pending.
                        mainHandler.removeMessages(paramMessage.what);
                        heartBeat();
                        mainHandler.sendEmptyMessageDelayed(MSGID_RUNTIME_ERROR, HEARTBEAT_TIMEOUT);
                    }

                    return false;
                }
            });
        }

        if (mainHandler != null) {
            // Clears the heartbeat and queued messages left by an earlier login before the new
            // listener takes over.
            mainHandler.removeCallbacksAndMessages(null);
        }
        sdkListener = listener;

        if (null == config) {
            config = SPortalConf.load(context);
        }

        if (null == config.extras) {
            config.extras = new SPLiteBundle();
        }

        // Forces "secm" to "0", overwriting any caller value.
        config.extras.put("secm", "0");
        SPLoginTaskV1 loginTask = new SPLoginTaskV1(context, null, config.auth_emark,
                config.auth_server, config.auth_username, config.auth_password, config.sdcard_pin,
                config.extras, null);
        Thread localThread = new LoginThread(config, sync, loginTask);
        // sync runs the login on the calling thread only when it is not the main thread. On the
        // main thread it starts a thread instead, and with sync set fireMsg then calls the
        // listener from that background thread.
        if (sync && !DeviceUtils.isMainThread()) {
            localThread.run();
        } else {
            localThread.start();
        }
    }

    /**
     * Reads sdkListener when run, not when posted, so a listener swapped in between still receives
     * the message.
     */
    private static class MsgTask implements Runnable {
        private int msgid;
        private String msgtext;

        public MsgTask(int code, String text) {
            msgid = code;
            msgtext = text;
        }

        @Override
        public void run() {
            if (sdkListener != null) {
                sdkListener.onSPortalMessage(msgid, msgtext);
            }
        }
    }

    private static class LoginThread extends Thread {
        private SPortalConf conf;
        private boolean sync;
        private SPLoginTaskV1 task;

        public LoginThread(SPortalConf conf, boolean sync, SPLoginTaskV1 task) {
            this.conf = conf;
            this.sync = sync;
            this.task = task;
        }

        private void fireMsg(int code, String msg) {
            Logger.info("LOGIN RSP[%d, %s]", code, msg);
            if (sdkListener != null) {
                // With sync set, or with no handler, the listener is called on the current thread;
                // otherwise the message is posted to the main thread.
                if (sync || mainHandler == null) {
                    sdkListener.onSPortalMessage(code, msg);
                } else {
                    mainHandler.post(new MsgTask(code, msg));

                }
            }
        }

        @Override
        public void run() {
            // The VPN address must be set in the session before the login task runs.
            PortalSession.setVpnAddress(conf.vpn_host, conf.vpn_port, conf.vpn_sni, true);
            String errmsg = task.login();
            if (TextUtils.isEmpty(errmsg)) {
                fireMsg(MSGID_LOGIN_SUCC, "");
                // The heartbeat chain starts only after a successful login.
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessageDelayed(MSGID_RUNTIME_ERROR, HEARTBEAT_TIMEOUT);
                }
            } else {
                fireMsg(MSGID_LOGIN_FAIL, errmsg);
            }

            // The lock is released after the result is sent. On the direct-call path, a listener
            // that calls login from inside its callback is therefore refused as busy.
            mLoginLock.set(false);
        }

    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // INTERFACES 对象/接口
    public interface OnSPortalListener {
        void onSPortalMessage(int msgid, String message);
    }

    /**
     * Not a static nested class, so it can only be created through an SPSDKClientV1 instance. It
     * forwards each message with an empty name.
     */
    public abstract class OnLoginCallback implements OnSPortalListener {

        @Override
        public void onSPortalMessage(int nCode, String szMessage) {
            OnSDKClientLoginMessage(nCode, szMessage, "");
        }

        public abstract void OnSDKClientLoginMessage(int nCode, String szMessage, String name);
    }
}
