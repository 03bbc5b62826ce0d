/*
 * Wraps the secure-ID client calls in static methods that report results as JSON objects with
 * errcode and errmsg keys. login opens the stored session state through initialize and then hands
 * off to loginStep. loginStep may be called repeatedly: the server's step code is kept in req_code
 * and a token in access_token between calls, until an SMS, email or ITS-OTP challenge is met and
 * the user data is saved to SharedPreferences. request, logout and resetPassword rebuild the
 * session from that storage when mUID is null, and request also refreshes it with the server
 * before serving the OTP, auth-code or unbind actions. All state lives in static fields shared by
 * every caller.
 */
package com.garvira.sportal.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.entry.SPMsgRspEmpty;
import com.garvira.sportal.secid.SPSecID;
import com.garvira.sportal.secid.SPSecIDExtAppInfo;
import com.garvira.sportal.secid.SPSecIDUID;
import com.garvira.sportal.secid.SPSecIDUserInfo;
import com.garvira.sportal.secid.SPTOtpTokenInfo;

import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天机移动SDK-->登录,OTP,登出
 */
public class SPSecIDTianjiSDK {

    private static final String TAG = "SPSecIDTianjiSDK";
    public static final int    RESULT_SUCCESS = 0;      //处理成功
    public static final int    RESULT_ERROR   = -1;     //处理错误
    /**
     * Callers see these values in errcode. Server step codes held in req_code are translated to
     * them: step 3 becomes RESULT_NEED_SMS (2), step 4 RESULT_NEED_EMAIL (3), step 5
     * RESULT_NEED_RESET_PASS (5) and step 7 RESULT_NEED_ITS_OTP (4).
     */
    public static final int RESULT_NEED_LOGIN            = 1;   //需要用户登录
    public static final int RESULT_NEED_SMS              = 2;   //需要短信验证登录
    public static final int RESULT_NEED_EMAIL            = 3;   //需要邮箱验证登录
    public static final int RESULT_NEED_ITS_OTP              = 4;   //需要ITS-OTP认证
    public static final int RESULT_NEED_RESET_PASS       = 5;   //需要修改密码

    public static final String PROPERTIES_SMS_CODE   = "check_code_sms";
    public static final String PROPERTIES_EMAIL_CODE = "check_code_mail";
    public static final String PROPERTIES_USERNAME = "username";
    public static final String PROPERTIES_USERPASS = "password";

    public static final String RESPONSE_OTP          = "totp";
    public static final String RESPONSE_OTP_TIME_LEFT = "left_seconds";

    /**
     * Internal result holder. A fresh instance starts as RESULT_ERROR with an empty message, so
     * any path that returns it without setting errorCode reports -1.
     */
    public static class Result {
        public Result(){
            errorCode=-1;
            errorMessage="";
            data=new Properties();
        }
        public int                 errorCode;      //错误代码
        public String              errorMessage;   //错误信息
        public Properties          data;           //返回结果
    };

    /**
     * Filled by init the first time getError finds it empty. Its keys are the lower 28 bits of a
     * status code.
     */
    private static SparseArray<String> ErrCode=new SparseArray<String>();   //错误代码>错误信息
    /**
     * Opened by loadData or clearData under the package name plus .secid_sdk_db. saveData writes
     * nothing until one of them has run.
     */
    private static SharedPreferences sp = null;                             //存储对象
    private static SharedPreferences.Editor edit = null;
    private static String sharedperferences_name = "";                      //存储名称
    /**
     * Sent with every login request and replaced only when the server returns a non-empty token.
     * It is cleared once a login finishes with step 0.
     */
    private static String access_token = "";                                //需要短信/邮件验证登录时验证请求响应返回的内容
    /**
     * Overwritten by each loginStep response that carries user info. A value above zero makes the
     * next call a retry that sends it back as req_code.
     */
    private static int req_code = 0;                                        //登录结果(0登录成功 2需要杀毒 3需要短信验证 4需要邮件验证 5需要修改密码 7需要ITS-OTP认证)
    /**
     * Null means no session in memory. loadData, loginStep and saveData fill it, and clearData
     * resets it.
     */
    private static SPSecIDUID mUID = null;                                  //用户信息
    /**
     * Replaced on a completed login or a token refresh. searchAppid reads it to map package names
     * to app ids.
     */
    private static List<SPSecIDExtAppInfo> app_portal_list = null;          //应用列表
    /**
     * Set from the first entry of the bound-device list and sent by unbind.
     */
    private static String devid = "";                                       //设备ID

    /**
     * SharedPreferences keys. loadData treats an empty host or username under these keys as logged
     * out.
     */
    private static final String DATA_SVR_HOST    = "svr_host";
    private static final String DATA_SVR_PORT    = "svr_port";
    private static final String DATA_USERNAME    = "username";
    private static final String DATA_OTP_OFFLINE = "otp_offline";
    private static final String DATA_OFFSET_TIME = "offset_time";

    /**
     * 天机SDK登录 0
     * @param context
     * @param data 登录所需参数
     * @return JSONObject
     */
    public static JSONObject login(Context context,Properties data) {
        Log.i(TAG, "sdk login.");
        // check input
        String svr_host = data.getProperty("server_host", "");
        // Integer.valueOf throws NumberFormatException for a non-numeric server_port. A missing
        // port becomes 0 and fails the check below.
        int svr_port = Integer.valueOf(data.getProperty("server_port", "0"));
        // When a certificate is given, its first 19 characters replace any username, so the string
        // must be at least that long or substring throws.
        String auth_cert_base64 = data.getProperty("auth_cert_base64", "");
        if(!TextUtils.isEmpty(auth_cert_base64))
            data.setProperty(PROPERTIES_USERNAME, auth_cert_base64.substring(0, 19));
        String username = data.getProperty(PROPERTIES_USERNAME, "");
        if(TextUtils.isEmpty(svr_host) || svr_port < 1 || TextUtils.isEmpty(username)){
            Log.e(TAG, "sdk login input params error");
            return setResult(RESULT_ERROR, "传入SDK的参数有误，请检查!");
        }
        //初始化
        Result ret = initialize(context, true);
        // initialize returns RESULT_NEED_LOGIN both when nothing is stored and, with islogin true,
        // when a session is stored, so only a null context stops the login here. Its loadData call
        // also opens sp, which saveData needs later.
        if(ret.errorCode == RESULT_NEED_LOGIN)
            return loginStep(context, svr_host, svr_port, data);
        else
            return setResult(ret.errorCode, ret.errorMessage);
    }

    /**
     * 分步骤登录 1
     * @param context
     * @param svr_host IP或域名
     * @param svr_port 网关端口
     * @param data 请求参数
     * @return JSONObject
     */
    public static JSONObject loginStep(final Context context, String svr_host, int svr_port,Properties data){
        if (context == null) {
            Log.e(TAG, "login:context is null");
            return setResult(RESULT_ERROR, "传入context为空");
        }
        if(TextUtils.isEmpty(svr_host) || svr_port == 0){
            return setResult(RESULT_ERROR, "传入地址或端口错误");
        }
        // A non-empty extra_its_otp marks a continuation. Without it the stored step is dropped
        // below and the request starts as a fresh password login.
        String otp = data.getProperty("extra_its_otp", "");
        Log.d(TAG, "do login "+data.getProperty("username", "")+"@"+svr_host+":"+svr_port+", req_code "+req_code+", otp set "+!TextUtils.isEmpty(otp));
        //清除双重认证信息
        if (TextUtils.isEmpty(otp)) {
            req_code = 0;
        }
        //LoginStep => retry
        if (req_code > 0) {
            // On a retry the stored step goes to the server. For example, after a step-3 response,
            // a second call with extra_its_otp and check_code_sms set sends req_code 3 together
            // with the SMS code.
            data.setProperty("req_code",String.valueOf(req_code));
            //如果是短信或邮件验证码登录,增加验证码参数
            if(req_code == 3 || req_code == 4) {
                String code_sms = data.getProperty("check_code_sms", "");
                String code_email = data.getProperty("check_code_mail", "");
                Log.d(TAG, "check_code_sms set "+!TextUtils.isEmpty(code_sms)+", check_code_mail set "+!TextUtils.isEmpty(code_email));
                // Step 3 requires the SMS code and step 4 the email code; if it is missing, the
                // call returns an error without contacting the server.
                if((req_code == 3 && TextUtils.isEmpty(code_sms)) || (req_code == 4 && TextUtils.isEmpty(code_email))){
                    return setResult(RESULT_ERROR, "验证码未传入");
                }
            }
        }
        // These keys are written into the caller's Properties object, so they stay in it for later
        // calls. access_token is empty on a first attempt.
        data.setProperty("virus", "1");
        data.setProperty("access_token", access_token);
        SPMsgRsp<SPSecIDUserInfo> imsg = SPSecID.loginServer(context.getApplicationContext(), svr_host, svr_port, data);

        Log.d(TAG, "loginServer response errCode "+imsg.errcode+", errMsg "+getError(imsg.errcode));
        // Without user info, the server's code is returned with its text from getError, and
        // req_code keeps its previous value.
        SPSecIDUserInfo info = imsg.data();
        if(info == null){
            return setResult(imsg.errcode, getError(imsg.errcode));
        }
        req_code = info.req_code;	//records auth state
        Log.i(TAG, "loginServer response login_step is "+req_code);

        Result result = new Result();
        result.errorCode = imsg.errcode;  //错误代码
        // Even with errcode 0 the login may be incomplete. The step code decides whether the
        // session is saved or a challenge code is returned.
        if(result.errorCode == 0){
            //获取短信验证码时返回的密钥
            if (info.access_token != null && !info.access_token.isEmpty()) {
                access_token = info.access_token;
            }
            // mUID takes the server's host, port and username at every step, so request and logout
            // can use them before storage is written.
            if(mUID == null)
                mUID = new SPSecIDUID();
            mUID.svr_host = info.host;
            mUID.svr_port = info.port;
            mUID.username = info.username;
            // Step 0 completes the login: the token is cleared, the app list and device id are
            // taken, and the user data is written and re-read by saveData.
            if(req_code==0){
                access_token = "";
                app_portal_list = info.apps;
                getDeviceID(info.bind_dev_list);
                saveData(info);
            } else if(req_code==2)
                result.errorMessage ="需要杀毒";
            else if(info.req_code == 3) {
                // Step 2 keeps errcode 0 and sets only a message. Steps 3, 4, 5 and 7 replace
                // errcode with the matching RESULT_NEED constant, and any other step leaves
                // errcode 0 with an empty message.
                result.errorCode = RESULT_NEED_SMS;
                result.errorMessage = "手机验证码登录";
            }
            else if(info.req_code == 4) {
                result.errorCode = RESULT_NEED_EMAIL;
                result.errorMessage = "邮箱验证码登录";
            } else if(info.req_code == 5){
                result.errorCode = RESULT_NEED_RESET_PASS;
                result.errorMessage ="需要修改密码";
            } else if(info.req_code == 7){
                result.errorCode = RESULT_NEED_ITS_OTP;
                result.errorMessage ="需要ITS-OTP认证";
            }
        } else
            result.errorMessage = getError(result.errorCode);
        Log.i(TAG,"sdk loginStep end: errcode "+result.errorCode+", errmsg "+result.errorMessage);

        JSONObject js = setResult(result.errorCode, result.errorMessage);
        try{
            // The password policy is added as a JSON string to every response that reaches this
            // point, including challenges and server errors.
            js.put("passPolicy",info.pass_policy.toJSON().toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        return js;
    }

    /**
     * 天机SDK登出方法
     * @param context
     * @return JSONObject
     */
    public static JSONObject logout(Context context){
        JSONObject result = new JSONObject();
        Log.i(TAG, "sdk logout.");
        // loadData runs only while mUID is null. When nothing is stored, success is reported
        // without contacting the server. Otherwise stored data is cleared after the server logout.
        if(mUID == null && loadData(context) == false) {
            try {
                result.put("errcode", RESULT_SUCCESS);
                result.put("errmsg", "登出成功!");
            } catch (JSONException e) {
            }
            return result;
        }

        // From here mUID is set, either already in memory or by loadData.
        Log.i(TAG, "do logout "+mUID.username+"@"+mUID.svr_host+":"+mUID.svr_port);

        // The return value of the server logout is not read. The stored keys are cleared
        // afterwards and success is reported in every case.
        SPSecID.logout(context, mUID);
        clearData(context);

        try {
            result.put("errcode", RESULT_SUCCESS);
            result.put("errmsg", "登出成功!");
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 清除数据
     * @param context
     */
    private static void clearData(Context context){
        // Opens storage itself when no earlier call has, so clearing works even if sp was never
        // set in this process.
        if(sp == null){
            sharedperferences_name = context.getPackageName()+".secid_sdk_db";
            Log.i(TAG, "clearData => init sharedperferences_name is "+sharedperferences_name);
            sp = context.getApplicationContext().getSharedPreferences(sharedperferences_name, Context.MODE_PRIVATE);
        }
        Log.i(TAG, "clear userdata.");
        SharedPreferences.Editor editor = sp.edit();
        // Only host, port and username are blanked. otp_offline and offset_time stay, and loadData
        // treats the empty host and username as logged out.
        editor.putString(DATA_SVR_HOST, "");
        editor.putInt(DATA_SVR_PORT, 0);
        editor.putString(DATA_USERNAME, "");
        editor.commit();
        mUID = null;
    }

    /**
     * 请求OTP
     * @param context
     * @return Result
     */
    private static Result generateToken(Context context){
        if(context == null) {
            Log.e(TAG, "generateToken: context is null");
            return errorNotInitialized();
        }
        Log.i(TAG, "generateToken "+mUID.username+"@"+mUID.svr_host+":"+mUID.svr_port);

        // Reached from request after mUID is set. The token and its remaining seconds go into data
        // under RESPONSE_OTP and RESPONSE_OTP_TIME_LEFT for request to read.
        SPTOtpTokenInfo info = SPSecID.totpGenerateToken(mUID);

        Result result = new Result();
        result.errorCode = info.errcode;  //错误代码
        result.errorMessage = getError(result.errorCode);
        result.data.put(RESPONSE_OTP, info.token);
        result.data.put(RESPONSE_OTP_TIME_LEFT, info.left);

        Log.i(TAG,"totpGenerateToken errcode is "+getError(info.errcode)+", left is "+info.left);

        return result;
    }

    /**
     * 请求 Authcode
     * @param context
     * @param pkgname
     * @param data
     * @return SPMsgRsp
     */
    private static SPMsgRsp<String> getAuthCode(Context context,String pkgname,Properties data){
        // An unknown or empty package name yields an empty appid, which is still passed on to the
        // server request.
        String appid = searchAppid(pkgname);
        return SPSecID.secidRequestAuthCode(context.getApplicationContext(), mUID, appid, data);
    }

    /**
     * 解绑设备
     * @param context
     * @return
     */
    private static SPMsgRspEmpty unbind(Context context){
        Log.d(TAG, "user "+mUID.username+"@"+mUID.svr_host+":"+mUID.svr_port+" unbind devid "+devid);
        // devid holds whatever the last login or refresh parsed, or an empty string if neither
        // found one.
        return SPSecID.secidUnbindDevID(context, mUID, devid);
    }

    /**
     * 根据包名查应用id
     * @param pkgname
     * @return String
     */
    private static String searchAppid(String pkgname) {
        String appid = "";
        if(pkgname == null || TextUtils.isEmpty(pkgname)) {
            Log.e(TAG, "authCode package_name is null");
        }else{
            Log.d(TAG, "searchAppid by pacage name => " + pkgname);
            if(app_portal_list == null) {
                Log.e(TAG, "app_portal_list is null");
            }else if(app_portal_list.size() <= 0){
                Log.e(TAG, "app_portal_list size is 0");
            }else{
                // Linear scan in list order. The first entry whose package name matches wins, and
                // no match leaves the empty string.
                for(int i=0; i < app_portal_list.size(); i++){
                    SPSecIDExtAppInfo item = app_portal_list.get(i);
                    if(item.pkgname.equals(pkgname)){
                        appid = item.appid;
                        Log.d(TAG, "find appid is "+appid);
                        break;
                    }
                }
            }
        }
        return appid;
    }

    /**
     * 取状态码对应的错误信息
     * @param code
     * @return String
     */
    public static synchronized String getError(int code) {
        // The lazy fill of the table runs under the class lock that synchronized takes.
        if(ErrCode.size() < 1)
            init();
        // Only the low 28 bits are looked up. For example, -1 (0xffffffff) becomes 0xfffffff, the
        // network-failure entry, and a code with no entry, such as 0, comes back as its hex text,
        // here "0".
        int error = code & 0xfffffff;
        return ErrCode.get(error) == null ? Integer.toHexString(error) : ErrCode.get(error);
    }

    /**
     * 错误代码>错误信息
     */
    private static void init() {
        // Several codes share one message. Because lookups use the masked value, every key here
        // must fit in 28 bits.
        ErrCode.put(0x2000402, "认证服务器不可达");

        ErrCode.put(0x2000404, "会话已过期，请重新登录");

        ErrCode.put(0x1000401, "配置错误，请联系管理员");
        ErrCode.put(0x1000402, "服务未开启，请联系管理员");
        ErrCode.put(0x1000403, "获取用户数据失败，请重新登录");
        ErrCode.put(0x1000404, "会话已过期，请重新登录");
        ErrCode.put(0x1000405, "服务器错误，请稍后重试");
        ErrCode.put(0x1000406, "用户名或密码错误");
        ErrCode.put(0x1000407, "Root设备禁止访问");
        ErrCode.put(0x1000408, "登录流程错误");
        ErrCode.put(0x1000409, "发现病毒，请杀毒后重新登录");
        ErrCode.put(0x100040a, "网关发送短信验证码失败，请稍后再试或联系管理员");
        ErrCode.put(0x100040b, "网关发送邮箱验证码失败，请稍后再试或联系管理员");
        ErrCode.put(0x100040c, "短信验证码错误或失效");
        ErrCode.put(0x100040d, "邮箱验证码错误或失效");
        ErrCode.put(0x100040e, "设备绑定失败");
        ErrCode.put(0x100040f, "会话已过期，请重新登录");
        ErrCode.put(0x1000410, "认证服务器不可达");
        ErrCode.put(0x1000411, "设备绑定失败");
        ErrCode.put(0x1000412, "当前终端被管理员注销，请重新登录");
        ErrCode.put(0x1000413, "当前终端被管理员禁用，请联系管理员");
        ErrCode.put(0x1000414, "备份服务关闭");
        ErrCode.put(0x1000416, "无效应用,请联系管理员");
        ErrCode.put(0x1000418, "无效二维码");
        ErrCode.put(0x1000419, "二维码超时");
        ErrCode.put(0x100041a, "无效验证码");
        ErrCode.put(0x100041b, "无效验证码");
        ErrCode.put(0x100041c, "密码强度太低");
        ErrCode.put(0x100041d, "密码错误");
        ErrCode.put(0x100041e, "新旧密码相同");
        ErrCode.put(0x100041f, "禁止修改密码");
        ErrCode.put(0x1000420, "用户设备绑定数已达上限");
        ErrCode.put(0x1000421, "许可使用数已达上限");
        ErrCode.put(0x1000422, "账号被锁定，请联系管理员");
        ErrCode.put(0x1000423, "账号被禁用，请联系管理员");
        ErrCode.put(0x1000424, "不允许从当前网络登录，请切换接入网络再尝试");
        ErrCode.put(0x1000425, "验证旧密码失败");
        ErrCode.put(0x1000426, "未配置有效手机号码，请联系管理员");
        ErrCode.put(0x1000427, "未配置有效邮箱地址，请联系管理员");
        ErrCode.put(0x100042d, "错误的动态口令");
        ErrCode.put(0x1000431, "用户名不存在");
        ErrCode.put(0x1000434, "动态口令格式错误");
        ErrCode.put(0x1000437, "用户许可使用数已达上限");
        ErrCode.put(0x1000438, "应用的动态口令服务未开启，请联系管理员");
        ErrCode.put(0x1000439, "应用的二维码服务未开启，请联系管理员");
        ErrCode.put(0x100043a, "应用的安全令牌服务未开启，请联系管理员");
        ErrCode.put(0x100043b, "未授权访问该应用，请联系管理员");

        ErrCode.put(0x1000441, "许可已过期，请联系管理员");
        ErrCode.put(0x1000444, "非常用设备");
        ErrCode.put(0x1000445, "令牌已过期");
        ErrCode.put(0x1000446, "非常用设备，请去柜台办理");
        ErrCode.put(0x1000447, "无效的推送请求");
        ErrCode.put(0x1000448, "推送请求已超时");
        ErrCode.put(0x1000450, "推送请求已被处理");
        ErrCode.put(0x1000452, "解绑设备失败");
        ErrCode.put(0x1000456, "蓝信验证失败");
        ErrCode.put(0x1000457, "蓝信验证超时");
        ErrCode.put(0x1000458, "蓝信验证失效，请重新登录");
        ErrCode.put(0x1000459, "获取蓝信验证码出错");

        ErrCode.put(0x1000460, "密码错误");
        ErrCode.put(0x1000461, "找回密码功能未开启");

        ErrCode.put(0xfffffff, "网络连接失败");
    }

    /**
     * 移动安全SDK授权认证
     * @param context
     * @return Result
     */
    private static Result initialize(Context context, boolean islogin) {
        Log.i(TAG,"initialize...");
        Result result = new Result();
        // A null context leaves the default RESULT_ERROR set by the Result constructor.
        if (context == null) {
            Log.e(TAG, "initialize error: context is null");
            result.errorMessage = "context is null";
            return result;
        }
        if(loadData(context) == false) {
            Log.d(TAG, "initialize need user login");
            result.errorCode = RESULT_NEED_LOGIN;
            result.errorMessage =  "用户未登录";
            return result;
        }
        // For a login, the stored session only needs loading, not refreshing, so the caller is
        // told to log in again.
        if(islogin == true) {
            result.errorCode = RESULT_NEED_LOGIN;
            result.errorMessage = "";
            return result;
        }
        ///获取授权认证信息
        SPMsgRsp<SPSecIDUserInfo> ret = SPSecID.refreshToken(context.getApplicationContext(), mUID);
        SPSecIDUserInfo info = ret.data();
        result.errorCode = ret.errcode;    // 需要获取错误代码

        Log.d(TAG, "refreshToken errcode is "+result.errorCode+", errmsg is "+getError(result.errorCode));
        // When user info is missing, the server's code is still returned, and the app list and
        // device id keep their earlier values.
        if(info != null) {
            app_portal_list = info.apps;
            getDeviceID(info.bind_dev_list);
        }else{
            Log.e(TAG, "refreshToken userinfo is null");
        }

        result.errorMessage = getError(result.errorCode);
        return result;
    }

    /**
     * 从文件存储中获取用户信息对象
     * @param context
     * @return boolean
     */
    private static boolean loadData(Context context){
        // mUID is created before reading; it is reset to null when false is returned.
        if(mUID == null)
            mUID = new SPSecIDUID();

        // context is used only here, so later calls such as saveData's loadData(null) need sp to
        // be set already.
        if(sp == null){
            sharedperferences_name = context.getPackageName()+".secid_sdk_db";
            sp = context.getApplicationContext().getSharedPreferences(sharedperferences_name, Context.MODE_PRIVATE);
        }

        mUID.svr_host = sp.getString(DATA_SVR_HOST, "");
        // Port defaults to 443 when it was never stored, and reads back as 0 after clearData. Only
        // host and username decide the outcome.
        mUID.svr_port = sp.getInt(DATA_SVR_PORT, 443);
        mUID.username = sp.getString(DATA_USERNAME, "");
        mUID.otp_offline = sp.getBoolean(DATA_OTP_OFFLINE, false);
        mUID.offset_time = sp.getLong(DATA_OFFSET_TIME, 0);

        Log.i(TAG, "loadData: svr_host["+mUID.svr_host+"], svr_port["+mUID.svr_port+"], username["+mUID.username+"], otp_offline["+
                mUID.otp_offline+"], offset_time["+mUID.offset_time+"]");

        if(TextUtils.isEmpty(mUID.svr_host) || TextUtils.isEmpty(mUID.username)){
            Log.e(TAG, "loadData => user is not login");
            mUID = null;
            return false;
        }
        return true;
    }

    /**
     * 保存用户数据到文件存储中
     * @param info
     */
    private static void saveData(SPSecIDUserInfo info){
        // sp is opened by loadData or clearData. If neither has run, the response is not stored.
        if(sp == null) {
            Log.e(TAG, "saveData sp is null");
            return;
        }
        Log.i(TAG, "saveData");
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(DATA_SVR_HOST, info.host);
        editor.putInt(DATA_SVR_PORT, info.port);
        editor.putString(DATA_USERNAME, info.username);
        editor.putBoolean(DATA_OTP_OFFLINE, info.otp_offline);
        editor.putLong(DATA_OFFSET_TIME, info.otp_offset);
        // The commit is followed by loadData(null), which never touches the null context because
        // sp is already set. mUID is then rebuilt from the values just written.
        editor.commit();
        //重新读入
        loadData(null);
    }

    /**
     * 获取登录用户的设备ID
     * @param jarr
     * @return
     */
    private static void getDeviceID(String jarr){
        Log.v(TAG, "bind_dev_list is "+jarr);
        // Strings of six characters or fewer are skipped, and devid then keeps its previous value.
        if(!TextUtils.isEmpty(jarr)) {
            if (jarr.length() > 6) {
                try {
                    JSONArray array = new JSONArray(jarr);
                    // The loop returns on the first element that is a JSON object, taking its
                    // dev_id, or an empty string when the key is absent. Elements that are not
                    // objects are printed and skipped.
                    for(int i=0; i < array.length(); i++) {
                        try{
                            org.json.JSONObject object = array.getJSONObject(i);
                            devid = object.optString("dev_id");
                            return;
                        } catch ( JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "parse devlist exception");
                }
            }
        }
    }

    /**
     * 未初始化错误信息
     * @return Result
     */
    private static Result errorNotInitialized() {
        // Used by generateToken when it gets a null context.
        Result result = new Result();
        result.errorCode = RESULT_ERROR;
        result.errorMessage = "未初始化";
        return result;
    }

    /**
     * 处理结果设置
     * @param code
     * @param msg
     * @return
     */
    private static JSONObject setResult(int code,String msg){
        // Returns a new object on every call, so keys set by earlier calls do not remain.
        JSONObject result = new JSONObject();
        try {
            result.put("errcode", code);
            result.put("errmsg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 操作请求 公共部分
     * @param context
     * @param action
     * @param data
     * @return JSONObject
     */
    public static JSONObject request(Context context, String action, Properties data) {
        JSONObject result = new JSONObject();
        Log.d(TAG, "sdk request "+action+" params is "+data.toString());
        //未初始化时，先进行初始化
        if(mUID == null) {
            Result ret = initialize(context, false);
            try {
                result.put("errcode", ret.errorCode);
                result.put("errmsg", ret.errorMessage);
            } catch ( JSONException e) {
            }
            // Any nonzero code from initialize is returned with its message, including
            // RESULT_NEED_LOGIN when nothing is stored.
            if(ret.errorCode != RESULT_SUCCESS) {
                Log.e(TAG,"request errcode "+result.optInt("errcode")+", errmsg "+result.optString("errmsg"));
                return result;
            }
        }
        if(action.equals("get_otp")) {
            Result ret = generateToken(context);
            try {
                result.put("errcode", ret.errorCode);
                result.put("errmsg", ret.errorMessage);
                result.put("otp", ret.data.getProperty(RESPONSE_OTP, ""));
                // left_seconds goes through toString and parseInt, so the stored value must print
                // as a whole number or NumberFormatException is thrown.
                result.put("left_seconds", Integer.parseInt(ret.data.get(RESPONSE_OTP_TIME_LEFT).toString()));
            } catch ( JSONException e) {
            }
        }
        else if(action.equals("get_authcode")) {
            String pkgname = data.getProperty("package_name", "");
            SPMsgRsp<String> ret = getAuthCode(context, pkgname, data);

            if (ret != null) {
                String authCode = "";
                // The code is read from the response only on success. Other outcomes return an
                // empty authcode.
                if(ret.errcode == RESULT_SUCCESS){
                    authCode = ret.data();
                    Log.d(TAG, "authCode received");
                }
                try {
                    result.put("errcode", ret.errcode);
                    // The server's text is preferred, and getError supplies the message when it is
                    // empty.
                    if(!TextUtils.isEmpty(ret.errmsg))
                        result.put("errmsg", ret.errmsg);
                    else
                        result.put("errmsg", getError(ret.errcode));
                    result.put("authcode", authCode);
                } catch ( JSONException e) {
                }
            }else{
                try {
                    result.put("errcode", -1);
                    result.put("errmsg", "获取authcode失败,消息返回空");
                    result.put("authcode", "");
                } catch ( JSONException e) {
                }
            }
        }
        else if(action.equals("unbind")) {
            SPMsgRspEmpty ret = unbind(context);
            try {
                if (ret != null) {
                    if(!TextUtils.isEmpty(ret.errmsg))
                        result.put("errmsg", ret.errmsg);
                    else
                        result.put("errmsg", getError(ret.errcode));
                    result.put("errcode", ret.errcode);
                }else{
                    result.put("errcode", -1);
                    result.put("errmsg", "解绑设备失败,解绑消息返回空");
                    result.put("authcode", "");
                }
            } catch ( JSONException e) {
            }
        }
        else {
            // Unknown action names return -1 without any server call beyond the refresh done
            // above.
            try {
                result.put("errcode", -1);
                result.put("errmsg", "reqid["+action+"] is invailed.");
            } catch (JSONException e) {
            }
        }
        Log.d(TAG,"request "+action+" end: errcode "+result.optInt("errcode")+", errmsg "+result.optString("errmsg"));
        return result;
    }

    /**
     * 重置密码
     * @param context
     * @param oldpass
     * @param newpass
     * @return
     */
    public static JSONObject resetPassword(Context context, String oldpass, String newpass){
        // Loads the stored session when none is in memory. Unlike request, no refresh with the
        // server is done.
        if(mUID == null && loadData(context) == false) {
            return setResult(RESULT_ERROR, "用户未登录");
        }
        Log.d(TAG, mUID.username+"@"+mUID.svr_host+":"+mUID.svr_port+" resetPassword");
        // newpass is passed before oldpass, followed by an empty string.
        SPMsgRsp ret = SPSecID.secidResetPassword(context.getApplicationContext(), mUID, newpass, oldpass, "");
        // As in request, an empty server message is replaced by the getError text for the code.
        if(TextUtils.isEmpty(ret.errmsg))
            ret.errmsg = getError(ret.errcode);
        return setResult(ret.errcode, ret.errmsg);
    }
}
