/*
 * Wraps the SPSecID native layer in a static, single-session client that logs a user in, keeps the
 * login across app restarts and produces time-based one-time passwords. initialize must run first:
 * it opens the preferences store, loads the saved server and user into mUID and tries to refresh
 * the session. login drives a multi-step server flow, carrying req_code and access_token between
 * calls, and saves the account once the flow completes. generateToken and logout then act on that
 * shared mUID, and getError turns every native error code into a message.
 */
package com.garvira.sportal.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.secid.SPSecID;
import com.garvira.sportal.secid.SPSecIDUID;
import com.garvira.sportal.secid.SPSecIDUserInfo;
import com.garvira.sportal.secid.SPTOtpTokenInfo;

import java.util.Properties;

public class SPSecIDClientSDK {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = -1;
    /**
     * Codes 1 to 3 are this SDK's own; other non-zero values in Result.errorCode are raw native
     * error codes passed through.
     */
    public static final int RESULT_NEED_LOGIN = 1;
    public static final int RESULT_NEED_SMS = 2;
    public static final int RESULT_NEED_EMAIL = 3;
    private static final String TAG = "SPSecIDClientSDK";
    public static final String PROPERTIES_SMS_CODE = "check_code_sms";     // 短信验证码
    public static final String PROPERTIES_EMAIL_CODE = "check_code_mail";   // 邮箱验证码
    public static final String PROPERTIES_USERNAME = "username";            // 用户名
    public static final String PROPERTIES_USERPASS = "password";            // 密码

    public static final String RESPONSE_OTP = "totp";
    public static final String RESPONSE_OTP_TIME_LEFT = "left_seconds";

    /**
     * Lazily filled by init() on the first getError call, keyed by error code with the top four
     * bits cleared.
     */
    private static SparseArray<String> ErrCode = new SparseArray<String>();

    private static final String DATA_SVR_HOST = "svr_host";
    private static final String DATA_SVR_PORT = "svr_port";
    private static final String DATA_USERNAME = "username";
    private static final String DATA_OTP_OFFLINE = "otp_offline";
    private static final String DATA_OFFSET_TIME = "offset_time";

    private static String sharedperferences_name = "";
    private static SharedPreferences sp = null;
    private static SharedPreferences.Editor edit = null;
    /**
     * Server-issued token carried between the steps of one multi-step login; it is sent with every
     * login request and reset to empty by initialize and by a completed login.
     */
    private static String access_token = "";
    /**
     * Step the server asked for on the last login response; 0 means no pending step, 3 means an
     * SMS code is needed, 4 means an email code is needed.
     */
    private static int req_code = 0;
    private static Context mContext = null;
    /**
     * Current account, filled by loadData during initialize and updated by login; generateToken
     * and logout read it.
     */
    private static SPSecIDUID mUID = null;

    private static Result errorNotInitialized() {
        Result result = new Result();
        result.errorCode = RESULT_ERROR;
        result.errorMessage = "未初始化";
        return result;
    }

    public static Result generateToken() {
        Result ret = new Result();

        if (mContext == null) {
            Log.e(TAG, "generateToken: context is null");
            ret = errorNotInitialized();
            return ret;
        }
        // Only mContext is checked, so this relies on initialize having set mUID from loadData.
        Log.i(TAG, "generateToken " + mUID.username + "@" + mUID.svr_host + ":" + mUID.svr_port);

        SPTOtpTokenInfo rsp = SPSecID.totpGenerateToken(mUID);
        ret.errorCode = rsp.errcode;
        ret.errorMessage = getError(ret.errorCode);
        // The token and the seconds it stays valid are returned in Result.data under the totp and
        // left_seconds keys.
        ret.data.put(RESPONSE_OTP, rsp.token);
        ret.data.put(RESPONSE_OTP_TIME_LEFT, rsp.left);
        Log.i(TAG, "totpGenerateToken errcode is " + getError(rsp.errcode) + ", left is " + rsp.left);
        return ret;
    }

    /**
     * Synchronized so that two threads cannot both fill the empty table at once.
     */
    public static synchronized String getError(int errcode) {
        if (ErrCode.size() < 1) init();

        // Clears the top four bits, so for example 0x81000406 and 0x01000406 find the same entry.
        // A code that is not in the table comes back as its hex text, so 0x01000499 gives
        // "1000499".
        errcode = errcode & 0x0fffffff;
        String s = ErrCode.get(errcode);
        if (s == null) s = Integer.toHexString(errcode);
        return s;
    }

    private static void init() {
        ErrCode.put(0x02000402, "认证服务器不可达");
        ErrCode.put(0x02000404, "会话已过期，请重新登录");
        ErrCode.put(0x01000401, "配置错误，请联系管理员");
        ErrCode.put(0x01000402, "服务未开启，请联系管理员");
        ErrCode.put(0x01000403, "获取用户数据失败，请重新登录");
        ErrCode.put(0x01000404, "会话已过期，请重新登录");
        ErrCode.put(0x01000405, "服务器错误，请稍后重试");
        ErrCode.put(0x01000406, "用户名或密码错误");
        ErrCode.put(0x01000407, "Root设备禁止访问");
        ErrCode.put(0x01000408, "登录流程错误");
        ErrCode.put(0x01000409, "发现病毒，请杀毒后重新登录");
        ErrCode.put(0x0100040a, "网关发送短信验证码失败，请稍后再试或联系管理员");
        ErrCode.put(0x0100040b, "网关发送邮箱验证码失败，请稍后再试或联系管理员");
        ErrCode.put(0x0100040c, "短信验证码错误或失效");
        ErrCode.put(0x0100040d, "邮箱验证码错误或失效");
        ErrCode.put(0x0100040e, "设备绑定失败");
        ErrCode.put(0x0100040f, "会话已过期，请重新登录");
        ErrCode.put(0x01000410, "认证服务器不可达");
        ErrCode.put(0x01000411, "设备绑定失败");
        ErrCode.put(0x01000412, "当前终端被管理员注销，请重新登录");
        ErrCode.put(0x01000413, "当前终端被管理员禁用，请联系管理员");
        ErrCode.put(0x01000414, "备份服务关闭");
        ErrCode.put(0x01000416, "无效二维码");
        ErrCode.put(0x01000418, "无效二维码");
        ErrCode.put(0x01000419, "二维码超时");
        ErrCode.put(0x0100041a, "无效验证码");
        ErrCode.put(0x0100041b, "无效验证码");
        ErrCode.put(0x0100041c, "密码强度太低");
        ErrCode.put(0x0100041d, "密码错误");
        ErrCode.put(0x0100041e, "新旧密码相同");
        ErrCode.put(0x0100041f, "禁止修改密码");
        ErrCode.put(0x01000420, "用户设备绑定数已达上限");
        ErrCode.put(0x01000421, "许可使用数已达上限");
        ErrCode.put(0x01000422, "账号被锁定，请联系管理员");
        ErrCode.put(0x01000423, "账号被禁用，请联系管理员");
        ErrCode.put(0x01000424, "不允许从当前网络登录，请切换接入网络再尝试");
        ErrCode.put(0x01000425, "验证旧密码失败");
        ErrCode.put(0x01000426, "未配置有效手机号码，请联系管理员");
        ErrCode.put(0x01000427, "未配置有效邮箱地址，请联系管理员");
        ErrCode.put(0x01000431, "用户名不存在");
        ErrCode.put(0x01000437, "用户许可使用数已达上限");
        ErrCode.put(0x01000438, "应用的动态口令服务未开启，请联系管理员");
        ErrCode.put(0x01000439, "应用的二维码服务未开启，请联系管理员");
        ErrCode.put(0x0100043a, "应用的安全令牌服务未开启，请联系管理员");
        ErrCode.put(0x0100043b, "未授权访问该应用，请联系管理员");
        ErrCode.put(0x01000441, "许可已过期，请联系管理员");
        ErrCode.put(0x01000444, "非常用设备");
        ErrCode.put(0x01000445, "令牌已过期");
        ErrCode.put(0x01000446, "非常用设备，请去柜台办理");
        ErrCode.put(0x01000447, "无效的推送请求");
        ErrCode.put(0x01000448, "推送请求已超时");
        ErrCode.put(0x01000450, "推送请求已被处理");
        ErrCode.put(0x01000452, "解绑设备失败");
        // Entry for the network failure code; initialize tests for it by checking that the low 24
        // bits are all ones.
        ErrCode.put(0x0fffffff, "网络连接失败");
    }

    /**
     * Resets any half-finished login, then reports whether the saved session can be used:
     * RESULT_SUCCESS, RESULT_NEED_LOGIN or a native code.
     */
    public static Result initialize(Context context) {
        mContext = context;
        req_code = 0;
        access_token = "";
        // init data
        Result ret = new Result();

        if (mContext == null) {
            Log.e(TAG, "initialize error: context is null");
            // errorCode keeps the Result default of RESULT_ERROR here.
            ret.errorMessage = "context is null";
            return ret;
        }
        // The store name is derived from the package name, so each host app keeps its own account
        // data.
        sharedperferences_name = mContext.getPackageName() + ".secid_sdk_db";
        Log.i(TAG, "initialize: sharedperferences_name is " + sharedperferences_name);

        sp = mContext.getApplicationContext().getSharedPreferences(sharedperferences_name, Context.MODE_PRIVATE);
        mUID = loadData();

        // No saved host or username means login has never completed, so no refresh is tried.
        if (TextUtils.isEmpty(mUID.svr_host) || TextUtils.isEmpty(mUID.username)) {
            Log.d(TAG, "userdata is not init, do login first");
            ret.errorCode = RESULT_NEED_LOGIN;
            ret.errorMessage = "用户未登录";
        } else {
            int currentCode;
            // userdata is ok
            SPMsgRsp rsp = SPSecID.refreshToken(context.getApplicationContext(), mUID);
            currentCode = rsp.errcode;
            Log.d(TAG, "refreshToken errcode is " + currentCode + ", errmsg is " + getError(currentCode));

            if (rsp.data() == null) Log.e(TAG, "refreshToken userinfo is null");

            // When offline OTP was enabled at login, a network failure still counts as success, so
            // tokens can be generated without the server. For example, an error of 0x0fffffff
            // masked with 0x00ffffff gives 0x00ffffff.
            if (mUID.otp_offline && (currentCode & 0x00ffffff) == 0x00ffffff) {
                // 断网时处理
                ret.errorCode = RESULT_SUCCESS;
                ret.errorMessage = "离线功能已开启";
            } else {
                if ((currentCode & 0x00ffffff) == 0x00ffffff) {
                    ret.errorCode = RESULT_NEED_LOGIN;
                    ret.errorMessage = "网络连接失败";
                } else if ((currentCode & 0x00ffffff) == 0x00000404) {
                    ret.errorCode = RESULT_NEED_LOGIN;
                    ret.errorMessage = getError(currentCode);
                } else if ((currentCode & 0x00ffffff) == 0x00000403) {
                    ret.errorCode = RESULT_NEED_LOGIN;
                    ret.errorMessage = getError(currentCode);
                } else {
                    // Any other code, including 0 on success, is passed through unchanged.
                    ret.errorCode = rsp.errcode;
                    ret.errorMessage = getError(currentCode);
                }
            }
        }
        return ret;
    }

    private static SPSecIDUID loadData() {
        SPSecIDUID ret = new SPSecIDUID();

        if (sp == null) {
            Log.e(TAG, "loadData: sp is null");
            return null;
        }

        ret.svr_host = sp.getString(DATA_SVR_HOST, "");
        // Defaults for a first run: port 443, offline OTP off and no clock offset.
        ret.svr_port = sp.getInt(DATA_SVR_PORT, 443);
        ret.username = sp.getString(DATA_USERNAME, "");
        ret.otp_offline = sp.getBoolean(DATA_OTP_OFFLINE, false);
        ret.offset_time = sp.getLong(DATA_OFFSET_TIME, 0l);
        Log.i(TAG, "loadData: svr_host[" + ret.svr_host + "], svr_port[" + ret.svr_port +
                "], username[" + ret.username + "], otp_offline[" + ret.otp_offline +
                "], offset_time[" + ret.offset_time + "]");
        return ret;
    }


    /**
     * Call repeatedly until the result is neither RESULT_NEED_SMS nor RESULT_NEED_EMAIL. Each call
     * sends back the req_code from the previous response, and the caller's Properties object is
     * changed by the setProperty calls below.
     */
    public static Result login(final String host, final int port, final Properties data) {
        Result ret = new Result();

        if (mContext == null) {
            Log.e(TAG, "login:context is null");
            ret = errorNotInitialized();
            return ret;
        }

        if (TextUtils.isEmpty(host) || (port == 0)) {
            ret.errorCode = RESULT_ERROR;
            ret.errorMessage = "传入地址或端口错误";
            return ret;
        }

        Log.d(TAG, "login " + host + ":" + port + ", request code is " + SPSecIDClientSDK.req_code);

        if (SPSecIDClientSDK.req_code > 0) {
            data.setProperty("req_code", String.valueOf(SPSecIDClientSDK.req_code));
            if (SPSecIDClientSDK.req_code == 3 || SPSecIDClientSDK.req_code == 4) {  // 需要验证码，发送短信或邮箱的
                String smscode = data.getProperty(PROPERTIES_SMS_CODE, "");
                String mailcode = data.getProperty(PROPERTIES_EMAIL_CODE, "");
                Log.d(TAG, "check_code_sms is " + (smscode.isEmpty() ? "empty" : "set")
                        + ", check_code_mail is " + (mailcode.isEmpty() ? "empty" : "set"));
                // Fails locally, without contacting the server, when the step needs a code the
                // caller did not put in data.
                if ((SPSecIDClientSDK.req_code == 3 && smscode.isEmpty())
                        || (SPSecIDClientSDK.req_code == 4 && mailcode.isEmpty())) {
                    ret.errorCode = RESULT_ERROR;
                    ret.errorMessage = "验证码未传入";
                    return ret;
                }
            }
        }

        data.setProperty("virus", "1"); // login with virus check
        data.setProperty("access_token", access_token);

        SPMsgRsp rsp = SPSecID.loginServer(mContext.getApplicationContext(), host, port, data);
        int errcode = rsp.errcode;
        // The cast assumes that a login response carries SPSecIDUserInfo as its data.
        SPSecIDUserInfo info = (SPSecIDUserInfo)rsp.data();

        if (info == null) {
            ret.errorCode = errcode;
            ret.errorMessage = getError(errcode);
            Log.e(TAG, "loginServer return null, msg is " + ret.errorMessage);
            return ret;
        }
        // Stored before the result is checked, so the next login call continues from the step the
        // server requested.
        SPSecIDClientSDK.req_code = info.req_code;
        Log.i(TAG, "loginServer response errcode is " + errcode + ", req_code is " + SPSecIDClientSDK.req_code);

        ret.errorCode = errcode;

        if (errcode == 0) { // login success
            if (info.access_token != null && !info.access_token.isEmpty()) {
                SPSecIDClientSDK.access_token = info.access_token;
            }

            // mUID is updated after every successful step, but the account is written to storage
            // only when the flow has finished.
            mUID.svr_host = info.host;
            mUID.svr_port = info.port;
            mUID.username = info.username;

            // req_code 0 means the flow is complete: the step token is dropped, and the offline
            // setting and time offset are kept in memory and in storage.
            if (SPSecIDClientSDK.req_code == 0) {  // login success, save userdata
                SPSecIDClientSDK.access_token = "";
                mUID.otp_offline = info.otp_offline;
                mUID.offset_time = info.otp_offset;
                saveData(info);
            } else {
                // check user flow
                if (SPSecIDClientSDK.req_code == 2) {   // 需要杀毒
                    // For req_code 2 and 5, errorCode stays 0 and only the message tells the
                    // caller which step is required.
                    ret.errorMessage = "需要杀毒";
                } else if (info.req_code == 3) {        // 需要短信验证码
                    ret.errorCode = RESULT_NEED_SMS;
                    ret.errorMessage = "手机验证码登录";
                } else if (info.req_code == 4) {        // 需要邮箱验证码
                    ret.errorCode = RESULT_NEED_EMAIL;
                    ret.errorMessage = "邮箱验证码登录";
                } else if (info.req_code == 5) {        // 需要修改登录密码
                    ret.errorMessage = "需要修改密码";
                }
            }
        } else {
            ret.errorMessage = getError(errcode);
        }

        return ret;
    }

    /**
     * Returns at once, because the server call runs on a new background thread.
     */
    public static void logout() {
        if (mContext == null) {
            Log.e(TAG, "logout context is null");
            return;
        }
        Log.i(TAG, "logout " + mUID.username + "@" + mUID.svr_host + ":" + mUID.svr_port);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the static fields when the thread runs, not when logout was called.
                SPSecID.logout(SPSecIDClientSDK.mContext, SPSecIDClientSDK.mUID);
            }
        }).start();
    }

    private static void saveData(SPSecIDUserInfo userinfo) {
        if (sp == null) {
            Log.e(TAG, "saveData sp is null");
            return;
        }

        // apply() writes asynchronously; the same values were already copied into mUID, so
        // in-memory reads do not depend on the write finishing.
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SPSecIDClientSDK.DATA_SVR_HOST, userinfo.host);
        edit.putInt(SPSecIDClientSDK.DATA_SVR_PORT, userinfo.port);
        edit.putString(SPSecIDClientSDK.DATA_USERNAME, userinfo.username);
        edit.putBoolean(SPSecIDClientSDK.DATA_OTP_OFFLINE, userinfo.otp_offline);
        edit.putLong(SPSecIDClientSDK.DATA_OFFSET_TIME, userinfo.otp_offset);
        edit.apply();
    }

    /**
     * Starts as RESULT_ERROR with an empty message, so a path that never sets errorCode reports an
     * error. data carries extra output, such as the OTP fields.
     */
    public static class Result {
        public int errorCode = RESULT_ERROR;
        public String errorMessage = "";
        public Properties data = new Properties();
    }

}
