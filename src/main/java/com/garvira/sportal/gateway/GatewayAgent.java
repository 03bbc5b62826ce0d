/*
 * Sends one request message to the VPN gateway and reads back its reply. The request overloads
 * fill in a missing request id, host, port and SNI from a shared counter and PortalSession, can
 * install a client certificate through the native bridge, then open a GatewayLink and hand it to
 * request(link, req). That method writes the encoded request and reads a 12-byte header of tag,
 * length and error code, followed by the body. The async overload runs the same path on a new
 * thread and reports the result through OnResponser. Failures inside the exchange come back as an
 * error code in the GatewayRsp rather than as exceptions.
 */
package com.garvira.sportal.gateway;

import android.text.TextUtils;

import com.garvira.sportal.gateway.msg.GatewayReq;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.gateway.msg.SacMsg;
import com.garvira.sportal.jni.SPLibBridge;
import com.garvira.sportal.service.PortalSession;

import app.Logger;
import app.device.NetworkUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class GatewayAgent {
    public static final int VPN_WOL = 0x0200001B;//wol服务前缀
    /* common service */
    public static final int VPN_GET_PORTAL = 0x02000202;
    public static final int VPN_LOGIN = 0x02000203;
    public static final int VPN_LOGIN_CHOICE = 0x02000204;
    public static final int VPN_GET_USERDATA = 0x02000205;
    public static final int VPN_PUT_HOSTBIND = 0x02000206;
    public static final int VPN_LOGOUT = 0x02000207;
    public static final int VPN_APPLY_SERVICE = 0x02000208;
    public static final int VPN_DELETE_SERVICE = 0x02000209;
    public static final int VPN_HEARTBEAT = 0x0200020A;
    public static final int VPN_UPDATE_PASSWD_JSON = 0x0200020B;
    public static final int VPN_SMS_SEND = 0x0200020C;
    public static final int VPN_SMS_VALIDATION = 0x0200020D;
    public static final int VPN_SUB_AUTH = 0x0200020E;
    public static final int VPN_QUERY_APP_LIST = 0x0200020F;
    public static final int VPN_QUERY_APP_COMMENT = 0x02000210;
    /* NAC service */
    public static final int VPN_APPLY_USER_CERT = 0x13000F;//申请用户证书
    public static final int VPN_DOWNLOAD_USER_CERT = 0x130011; //下载用户证书
    public static final int VPN_DOWNLOAD_USER_CERT_STATUS = 0x130020;//查询下载用户证书状态
    public static final int VPN_NC_ACCESS = 0x01000002;
    /* proxy service */
    public static final int VPN_PROXY_ACCESS = 0x01000001;
    public static final int VPN_PRD_DATA = 0x0100000A;
    /* unified password */
    public static final int VPN_PASSWORD_INIT = 0x0200041A;
    public static final int VPN_PASSWORD_UPDATE = 0x0200041E;
    public static final int VPN_PASSWORD_WILL_OVERDUE = 0x02000429;
    /**
     * Shared source of request ids. incrementAndGet makes the first id 2 and keeps ids unique
     * across threads.
     */
    private static final AtomicLong REQ_SEED = new AtomicLong(1);

    // -------------------------- 回调接口 -------------------------------------
    public interface OnResponser {
        /**
         * Called on the worker thread started by the async request, not on the caller's thread.
         */
        void onAgentResponse(GatewayRsp rsp);
    }
    // ------------------------------ 私有静态内部类 -----------------------------------------
    private static class VPNRequestTask implements Runnable {

        GatewayReq req;
        OnResponser responser;

        public VPNRequestTask(GatewayReq req, OnResponser responser) {
            super();
            this.req = req;
            this.responser = responser;
        }

        @Override
        public void run() {
            // A null host, zero port and null SNI make request fall back to the PortalSession
            // endpoint, and no client certificate is used.
            GatewayRsp rsp = request(req, null, 0, null);
            if (null != responser) {
                responser.onAgentResponse(rsp);
            }
        }
    }
    // ----------------------- 静态函数 ----------------
    public static GatewayRsp request(GatewayReq req, String host, int port, String sni) {
        return request(req, host, port, sni, null, null);
    }

    public static GatewayRsp request(GatewayReq req, String host, int port, String sni, String p12_path, String p12_passwd) {
        // A reqid of 0 means none was assigned, so an id the caller already set is kept.
        if (0 == req.reqid) {
            req.reqid = REQ_SEED.incrementAndGet();
        }
        if (TextUtils.isEmpty(host)) {
            host = PortalSession.vpnHost();
        }
        // Any port below 1, such as 0 or -1, means the session port is used.
        port = (port < 0x01 ? PortalSession.vpnPort() : port);
        if (TextUtils.isEmpty(sni)) {
            sni = PortalSession.vpnSNI();
        }
        Logger.debug(String.format(Locale.ENGLISH, "VPNAgent.request(), dst=%s:%d, tag=0x%08X", //
                host, port, req.tag));
        final GatewayLink link = new GatewayLink();
        GatewayRsp rsp = null;
        // The loop body runs once, so a failed open leaves rsp null and the fallback below
        // supplies the error.
        int retry = 1;
        while (retry-- > 0x00) {
            if (!TextUtils.isEmpty(p12_path)) {// 设置客户端证书
                // A non-zero result from the native bridge ends the attempt with error 0x02000424
                // before any connection is made.
                if (0 != SPLibBridge.setSSLCertificate(p12_path, p12_passwd, req.ssl_smx)) {
                    rsp = new GatewayRsp(req.msgid, req.reqid);
                    rsp.errcode = 0x02000424;
                    rsp.errmsg = GatewayErrorText.getErrMsg(rsp.errcode);
                    break;
                }
            }
            if (!link.open(host, port, sni, req.ssl_twoway, req.ssl_smx, null)) {
                continue;
            }
            rsp = request(link, req);
            // The link is opened and closed within each attempt.
            link.close();
            // Only 0x0FFFFFFF, the code request(link, req) sets when the exchange itself fails,
            // would allow another pass. Any other code, including success, is final.
            if (0x0FFFFFFF != rsp.errcode) {
                break;
            }
        }
        if (null == rsp) {
            rsp = new GatewayRsp(req.msgid, req.reqid);
            rsp.errcode = 0x0FFFFFFF;
            rsp.errmsg = GatewayErrorText.getErrMsg(rsp.errcode);
        }
        Logger.debug(String.format(Locale.ENGLISH, "VPNAgent.request() error=0x%08X, errmsg=%s", //
                rsp.errcode, rsp.errmsg));
        return rsp;
    }

    /**
     * Doubles the capacity, but makes it at least used+1 and never more than total, then copies
     * the first used bytes into a fresh heap buffer. For example, capacity 64, used 64 and total
     * 1040 give min(1040, max(128, 65)) = 128. The long arithmetic keeps 2 × capacity from
     * overflowing int.
     */
    private static ByteBuffer growBuffer(ByteBuffer buffer, int used, int total) {
        int capacity = (int) Math.min((long) total, Math.max(2L * buffer.capacity(), used + 1L));
        ByteBuffer grown = ByteBuffer.allocate(capacity);
        System.arraycopy(buffer.array(), 0, grown.array(), 0, used);
        return grown;
    }

    // async model
    public static long request(GatewayReq req, OnResponser responser) {
        // Unlike the synchronous path, a fresh id is always assigned here, so the returned value
        // can be matched to the callback's response.
        req.reqid = REQ_SEED.incrementAndGet();
        new Thread(new VPNRequestTask(req, responser)).start();
        return req.reqid;
    }

    public static GatewayRsp request(GatewayLink link, GatewayReq req) {
        // Link reads and writes block, so this method must not run on the main thread.
        NetworkUtils.assertNotOnMainThread();
        GatewayRsp rsp = new GatewayRsp(req.msgid, req.reqid);
        rsp.reqid = req.reqid;
        // The response starts as the generic failure, so an exit before a header is read reports
        // that code.
        rsp.errcode = 0x0FFFFFFF;
        try {
            ByteBuffer buffer = req.build(null);
            link.write(buffer.array(), 0x00, buffer.limit());
            ((Buffer) buffer).clear();
            // The request buffer's array is reused for the reply after clear. A read shorter than
            // 12 bytes is treated as a failed exchange.
            int cbread = link.read(buffer.array(), 0x00, 12);// 读取报文头: tag, len, errcode
            if (12 == cbread) {
                SacMsg msg = SacMsg.wrap(buffer);
                rsp.tag = msg.getInt();
                rsp.len = msg.getInt();
                rsp.errcode = msg.getInt();
                // The top bit of the reply tag is ignored. For example, a reply tag of 0x82000203
                // matches the request tag 0x02000203.
                if ((rsp.tag & 0x7FFFFFFF) != req.tag) {
                    rsp.errcode = 0x0FFFFFF1;
                    rsp.errmsg = GatewayErrorText.getErrMsg(rsp.errcode);
                    return rsp;
                }
                // A gateway error returns at once, without reading any body.
                if (0 != rsp.errcode) {
                    rsp.errmsg = GatewayErrorText.getErrMsg(rsp.errcode);
                    return rsp;
                }
                // Rejecting lengths above Integer.MAX_VALUE - 16 keeps the len + 16 and len + 8
                // sums below from overflowing.
                if (rsp.len < 0x00 || rsp.len > Integer.MAX_VALUE - 0x10) {
                    rsp.errcode = 0x0FFFFFFF;
                    rsp.errmsg = GatewayErrorText.getErrMsg(rsp.errcode);
                    return rsp;
                }
                // len counts the error code and the body, that is, everything after the len field.
                // So with 12 bytes read, len - 4 bytes remain and the whole message is len + 8.
                // For example, len 100 means 108 bytes in total, with 96 still to read.
                int offset = 0x0C;
                int remain = rsp.len - 4;
                while (remain > 0x00 && cbread != -1) {
                    // When the array is full it grows toward len + 16. The header is written again
                    // at the start of the new buffer, and msg is rewrapped so that it refers to
                    // the grown buffer.
                    if (offset >= buffer.capacity()) {
                        buffer = growBuffer(buffer, offset, rsp.len + 0x10);
                        buffer.putInt(rsp.tag).putInt(rsp.len).putInt(rsp.errcode);
                        msg = SacMsg.wrap(buffer);
                    }
                    // Reads at most what is still owed or what fits. A result of -1 stops the loop
                    // with remain still positive.
                    cbread = link.read(buffer.array(), offset, Math.min(remain, buffer.capacity() - offset));
                    if (cbread != -1) {
                        remain -= cbread;
                        offset += cbread;
                    }
                }
                // A stream that ends early, or a buffer unable to hold len + 8 bytes, is reported
                // as the generic failure.
                if (remain > 0x00 || buffer.capacity() < rsp.len + 0x08) {
                    rsp.errcode = 0x0FFFFFFF;
                    rsp.errmsg = GatewayErrorText.getErrMsg(rsp.errcode);
                    return rsp;
                }
                ((Buffer) buffer).limit(rsp.len + 0x08);
                // The limit bounds parsing to exactly this message, and whether the request was
                // JSON is passed to parse.
                rsp.parse(msg, req.isJSON());//解析
            } else {
                rsp.errcode = 0x0FFFFFFF;
                rsp.errmsg = GatewayErrorText.getErrMsg(rsp.errcode);
            }
        } catch (Exception ex) {
            Logger.info(ex.getLocalizedMessage());
            Logger.debug(ex);
            // An error code already read from the header is kept, and only a zero code is turned
            // into the generic failure. The tag defaults to the request's, and errmsg is always
            // replaced by the exception message.
            if (0 == rsp.tag) {
                rsp.tag = req.tag;
            }
            if (0 == rsp.errcode) {
                rsp.errcode = 0x0FFFFFFF;
            }
            rsp.errmsg = ex.getMessage();
        }
        return rsp;
    }
}
