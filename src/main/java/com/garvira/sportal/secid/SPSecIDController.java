/*
 * Dispatches a command bundle, named by its secid_requset_cmd entry, to SPSecID calls and turns
 * the outcome into a reply bundle. request() wraps the input in SPSecIDReq, runs one branch per
 * command (login, logout, authorize_app, generate_token, get_authcode, test), fills SPSecIDRsp,
 * and exports it with secid_errcode always set and secid_errmsg set only when that code is
 * nonzero. The static mReqCode, mUsername and mPassword carry login state between calls: a later
 * login with a verification code resends the stored request code, and authorize_app may bind the
 * stored credentials to an app. Any other command yields -1.
 */
package com.garvira.sportal.secid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvira.sportal.entry.SPLiteBundle;
import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.gateway.GatewayErrorText;

import app.core.sdk.device.SoftKeyboardView;

import java.util.Properties;

public class SPSecIDController
{
    /**
     * Reads only the command name up front; each branch reads the other entries it needs through
     * the inherited getters.
     */
    private static class SPSecIDReq extends SPLiteBundle
    {
        private static final long serialVersionUID = 7795953014802871423L;
        
        public String cmd = "";
        
        public SPSecIDReq(Bundle bundle)
        {
            super(bundle);
            cmd = getStr("secid_requset_cmd");
        }
    }
    
    private static class SPSecIDRsp extends SPLiteBundle
    {
        private static final long serialVersionUID = 1998027558992198708L;
        
        public int errcode = 0;
        public String errmsg = "";
        
        /**
         * Copies every extra entry put into mData, writing any Number as an int (so a Long is
         * narrowed) and anything else as its string, then adds the error fields; for example
         * errcode 0 gives secid_errcode 0 and no secid_errmsg.
         */
        public Bundle export()
        {
            Bundle bundle = new Bundle();
            for (String key : mData.keySet()) {
                Object val = mData.get(key);
                if (val instanceof Integer) {
                    bundle.putInt(key, (int)val);
                } else if (val instanceof Number) {
                    bundle.putInt(key, ((Number)val).intValue());
                } else {
                    bundle.putString(key, val.toString());
                }
            }
            bundle.putInt("secid_errcode", errcode);
            if (0 != errcode) {
                bundle.putString("secid_errmsg", errmsg);
            }
            return bundle;
        }
    }
    
    /**
     * Request code from the last successful login; starts at 1, and only a value above 1 lets a
     * later login send the verification code.
     */
    private static int mReqCode = 1;
    /**
     * Credentials kept after a login whose request code was 0, for binding to apps in
     * authorize_app.
     */
    private static String mUsername = "";
    private static String mPassword = "";
    
    public static Bundle request(final Context context, final Bundle reqdata)
    {
        SPSecIDRsp rspdata = new SPSecIDRsp();
        SPSecIDReq cmddata = new SPSecIDReq(reqdata);
        if (cmddata.cmd.equalsIgnoreCase("login")) {
            Properties svr_user = new Properties();
            svr_user.put("username", cmddata.getStr("secid_username"));
            svr_user.put("password", cmddata.getStr("secid_password"));
            // A verification code is forwarded only during a follow-up step; otherwise the
            // caller's req_code, defaulting to "1", is sent.
            if (!TextUtils.isEmpty(cmddata.getStr("secid_verify_code"))
                    && mReqCode > 1) {
                svr_user.put("req_code", String.valueOf(mReqCode));
                svr_user.put("check_code_sms", cmddata.getStr("secid_verify_code"));
                svr_user.put("check_code_mail", cmddata.getStr("secid_verify_code"));
            } else {
                svr_user.put("req_code", cmddata.getStr("req_code", "1"));
            }
            SPMsgRsp login_rsp = SPSecID.loginServer(context, 
                        cmddata.getStr("secid_svr_host"), cmddata.getInt("secid_svr_port"), svr_user);
            if (0 == login_rsp.errcode) {
                // On transport success the server's request code becomes the reply code, so 0
                // means logged in and any other value reaches the caller as an error, with 3, 4
                // and 5 remapped below.
                rspdata.errcode = ((SPSecIDUserInfo)login_rsp.data()).req_code;
                mReqCode = ((SPSecIDUserInfo)login_rsp.data()).req_code;
                switch (((SPSecIDUserInfo)login_rsp.data()).req_code) {
                case 0:
                    // Only a fully completed login (code 0) stores the credentials.
                    mUsername = cmddata.getStr("secid_username");
                    mPassword = cmddata.getStr("secid_password");
                    break;
                case 2:
                    rspdata.errmsg = "需要杀毒";
                    break;
                case 3:
                    rspdata.errcode = 252772355;
                    break;
                case 4:
                    rspdata.errcode = 252772356;
                    break;
                case 5:
                    rspdata.errcode = 252772357;
                    break;
                default:
                    rspdata.errmsg = "未知错误";
                }
            } else {
                rspdata.errcode = login_rsp.errcode;
                rspdata.errmsg = login_rsp.errmsg;
            }
        } else if (cmddata.cmd.equalsIgnoreCase("logout")) {
            SPSecID.logout(context, new SPSecIDUID());
            rspdata.errcode = 0;
        } else if (cmddata.cmd.equalsIgnoreCase("authorize_app")) {
            SPMsgRsp secid_rsp = SPSecID.secidAuthenQRCode(context, 
                        new SPSecIDUID(), cmddata.getStr("secid_app_qrcode"));
            rspdata.errcode = secid_rsp.errcode;
            rspdata.errmsg = secid_rsp.errmsg;
            if (0 == rspdata.errcode) {
                SPSecIDAppInfo appinfo = (SPSecIDAppInfo)secid_rsp.data();
                Properties extdata = new Properties();
                // bind_uname and bind_passw choose the source: 1 uses the stored login
                // credentials, 2 uses the values sent by the caller, and any other value adds
                // nothing.
                if (1 == appinfo.bind_uname) {
                    extdata.put("username", mUsername);
                } else {
                    if (2 == appinfo.bind_uname) {
                        extdata.put("username", cmddata.getStr("secid_app_uname"));
                    }
                }
                if (1 == appinfo.bind_passw) {
                    extdata.put("password", SPSecID.secidEncryptBindData(new SPSecIDUID(), mPassword));
                } else {
                    if (2 == appinfo.bind_passw) {
                        extdata.put("password", SPSecID.secidEncryptBindData(new SPSecIDUID(), 
                                                cmddata.getStr("secid_app_passw")));
                    }
                }
                // Second step: submits the app info with the bound data; its result replaces the
                // QR-code step's result.
                secid_rsp = SPSecID.secidAuthenApp(context, new SPSecIDUID(), appinfo, true, extdata);
                rspdata.errcode = secid_rsp.errcode;
                rspdata.errmsg = secid_rsp.errmsg;
            }
        } else if (cmddata.cmd.equalsIgnoreCase("generate_token")) {
            SPTOtpTokenInfo tokeninfo = SPSecID.totpGenerateToken(new SPSecIDUID());
            rspdata.errcode = tokeninfo.errcode;
            if (0 == rspdata.errcode) {
                // These extras reach the caller through export(); totp_expires is taken from the
                // token info's left field.
                rspdata.put("totp_token", tokeninfo.token);
                rspdata.put("totp_expires", tokeninfo.left);
            }
        } else if (cmddata.cmd.equalsIgnoreCase("get_authcode")) {
            // nothing to do for this command
        } else if (cmddata.cmd.equalsIgnoreCase("test")) {
            // Opens the activity by class name on the main thread with the caller's bundle plus
            // secid_invoke_source; the reply returns at once with code 0 and does not wait for the
            // activity.
            SoftKeyboardView.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, Class.forName("com.garvira.secid.activity.HomeActivity"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.putExtras(reqdata);
                        intent.putExtra("secid_invoke_source", "service");
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0L);
        } else {
            rspdata.errcode = -1;
            rspdata.errmsg = "不支持的操作";
        }
        // Fills a missing message from the gateway error table, as happens for the remapped login
        // codes.
        if (0 != rspdata.errcode && TextUtils.isEmpty(rspdata.errmsg)) {
            rspdata.errmsg = GatewayErrorText.getErrMsg(rspdata.errcode);
        }
        return rspdata.export();
    }
}
