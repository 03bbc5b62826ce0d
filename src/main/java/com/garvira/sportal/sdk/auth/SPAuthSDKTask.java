/*
 * Drives one VPN login through SPAuthModel callbacks, keeping its progress in mState. vpnAuth
 * saves the parameters and connects. When the model reports stage 1, onAuthModelStageChanged sends
 * the first authentication from those parameters. At stage 2 it tells the caller which second
 * factor is needed and may send a verification code. At stage 10 it reports success. vpnVerifyCode
 * handles the caller's follow-up input: a new code target or the code itself. Every outcome
 * reaches OnVPNLoginCallback.onVPNLoginMessage on the main thread, and errors always use message
 * id 256.
 */
package com.garvira.sportal.sdk.auth;

import android.content.Context;
import android.text.TextUtils;

import com.garvira.sportal.entry.SPAuthServerInfo;
import com.garvira.sportal.entry.SPLiteBundle;
import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.gateway.GatewayBroker;
import com.garvira.sportal.gateway.GatewayErrorText;
import com.garvira.sportal.gateway.msg.GatewayReq;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.jni.SPLibBridge;
import com.garvira.sportal.sdk.SPVPNClient;

import app.resources.GatewayProfiles;
import app.device.IntentUtils;
import app.device.StringUtils;
import app.device.DeviceUtils;

import java.util.Locale;
import java.util.Properties;

//单任务实现
public class SPAuthSDKTask implements SPAuthModel.OnAuthModelCallback, GatewayBroker.BrokerCallback {
    /**
     * Values of mState; vpnVerifyCode accepts a new send target only in STATE_AUTHEN_ONE and a
     * code only in STATE_SENT_CODE.
     */
    private static final int STATE_CONNECTED = 1;
    private static final int STATE_AUTHEN_ONE = 2;
    private static final int STATE_SENT_CODE = 3;
    private static final int STATE_FINISHED = 4;
    private static final int STATE_ERROR = 10;

    private SPAuthModel mModel;
    private Context mContext;
    private Properties mParams;
    private int mState;

    /**
     * Outstanding "sac_code_send" request; set when a code is sent, cleared by onGatewayBrokerRsp
     * or abort, and checked by isPending.
     */
    private GatewayBroker mPendingTask;

    private SPVPNClient.OnVPNLoginCallback mCallback;

    public SPAuthSDKTask(Context context, SPVPNClient.OnVPNLoginCallback callback) {
        // Keeps only the application context; a null context stays null and is also handed to the
        // model.
        mContext = (context != null) ? context.getApplicationContext() : null;
        setCallback(callback);
        this.mPendingTask = null;
        mModel = new SPAuthModel(mContext, this, false);
        mState = 0;
    }

    /**
     * An empty errmsg is replaced by the text looked up from the code. Otherwise, when
     * GatewayErrorText.withErrorCode is set, the code is prefixed as eight hex digits; for
     * example, 0x0F0000F1 gives "[0F0000F1]" before the message.
     */
    private void fireErrorMessage(int errcode, String errmsg) {
        if (TextUtils.isEmpty(errmsg)) {
            fireLoginMessage(256, GatewayErrorText.getErrMsg(errcode), 10);
        } else {
            if(GatewayErrorText.withErrorCode){
                fireLoginMessage(256, String.format(Locale.getDefault(),"[%08X]%s", errcode,errmsg), 10);
            }else{
                fireLoginMessage(256, errmsg, 10);
            }
        }
    }

    /**
     * Posts the callback to the main thread after delayMillis and swallows any exception it
     * throws; with no callback set nothing is posted.
     */
    private void fireLoginMessage(final int msgid, final String msgtext, long delayMillis) {
        if (mCallback != null) {
            IntentUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mCallback.onVPNLoginMessage(msgid, msgtext);
                    } catch (Exception e) {}
                }

            }, delayMillis);
        }
    }

    /**
     * Aborts this task's own code request first, then whatever the model has in flight.
     */
    public void abort() {
        if (mPendingTask != null) {
            mPendingTask.abort();
            mPendingTask = null;
        }
        mModel.vpnAbort();
    }

    public boolean isPending() {
        return mPendingTask != null || mModel.hasPendingTask();
    }

    @Override
    public void onAuthModelAuthChanged(SPAuthModel authModel, SPAuthServerInfo newAuthServer) {
    }

    @Override
    public void onAuthModelBusy(SPAuthModel authModel, boolean busy, String message) {
    }

    @Override
    public void onAuthModelError(SPAuthModel authModel, int errcode, String errmsg) {
        mState = STATE_ERROR;

        fireErrorMessage(errcode, errmsg);
    }

    @Override
    public void onAuthModelStageChanged(final SPAuthModel authModel, final int stage) {
        // Stage 1 means the connection is up, so the first authentication is sent from the
        // parameters saved by vpnAuth.
        if (stage == 1) {
            SPAuthServerInfo current_auth = mModel.currentAuthServer();

            // For sub_type 5 with the SMX certificate enabled, a call on the main thread re-enters
            // this method on a new thread and returns, so the rest of stage 1 runs there.
            if (current_auth.sub_type == 5 && mModel.portalInfo.smxCertEnable) {
                // 国密卡初始化较慢，不在主线程中执行
                if (DeviceUtils.isMainThread()) {
                    new Thread() {
                        @Override
                        public void run() {
                            onAuthModelStageChanged(authModel, stage);
                        }
                    }.start();

                    return;
                }
            }

            mState = STATE_CONNECTED;

            // mParams must already be set by vpnAuth; it supplies the server name, the credentials
            // and the card PIN under these property names.
            String authname = mParams.getProperty("auth_server");
            mModel.setAuthServer(authname);
            String username = mParams.getProperty("auth_username");
            String password = mParams.getProperty("auth_password");
            String smx_pwd = mParams.getProperty("sdcard_pin");

            if (GatewayProfiles.isPoliceProfile() && TextUtils.isEmpty(smx_pwd)) {
                smx_pwd = "1111111";
            }

            //准备额外参数
            SPLiteBundle extraData = new SPLiteBundle();
            // Each parameter whose key starts with "extra_" is copied with its value trimmed and
            // its prefix kept; for example, extra_dept=" hr " is sent as extra_dept="hr".
            for (Object curKey : mParams.keySet()) {
                String extraPrefix = "extra_";

                String realKey = curKey.toString();
                if (realKey.startsWith(extraPrefix)) {
                    extraData.put(realKey, mParams.getProperty(realKey, "").trim());
                }
            }

            String pin = "";

            // With the SMX card, the card is set up first, and on failure an error is reported and
            // no authentication is sent. On success the PIN is sent as the password with an empty
            // username, while sub_type 19 sends the PIN in the separate pin argument.
            if (current_auth.sub_type == 5 && mModel.portalInfo.smxCertEnable) {
                SPMsgRsp msg_rsp = SPLibBridge.setSSLSMX(mModel.portalInfo.smxAlgCipher,
                        mModel.portalInfo.smxContainer, mModel.portalInfo.smxApp, smx_pwd);
                if (msg_rsp.errcode != 0) {
                    onAuthModelError(null, 0x0F0000F1, "初始化国密TF卡失败");
                    return;
                }
                password = smx_pwd;
                username = "";
            } else if (current_auth.sub_type == 19) {
                //通过 "PIN" 输入
                pin = smx_pwd;
            }

            mModel.vpnAuth(username, password, pin, extraData);
        } else if (stage == 2) {
            // Stage 2 means a second step is required; the server's sub_type decides which message
            // the caller gets.
            mState = STATE_AUTHEN_ONE;

            SPAuthServerInfo current_auth = mModel.currentAuthServer();

            // sub_type 16 reports id 36, and 12 or 20 report id 35; this method does nothing more
            // for them, and the caller continues through vpnVerifyCode.
            if(current_auth.sub_type == 16) {
                fireLoginMessage(36, "", 10);
            }else if(current_auth.sub_type == 12 || current_auth.sub_type == 20) {
                fireLoginMessage(35, "", 10);
            } else {
                String vcode_target = StringUtils.trimToEmpty(current_auth.vcode_target);
                int vcode_type = 0;
                String code_type = "sms";

                if (current_auth.sub_type == 9) {
                    // Without a known target the id asks the caller for one (17 for SMS, 18 for
                    // email). With a target the code is sent at once and the id is 33 or 34,
                    // carrying the target text.
                    vcode_type = TextUtils.isEmpty(current_auth.vcode_target) ? 17 : 33;
                    code_type = "sms";
                }else if(current_auth.sub_type == 14) {
                    vcode_type = TextUtils.isEmpty(current_auth.vcode_target) ? 18 : 34;
                    code_type = "email";
                } else {
                    onAuthModelError(null, 0x0F0000E0, "不支持的多步认证");
                    return;
                }

                //发送验证码
                if (!TextUtils.isEmpty(current_auth.vcode_target)) {
                    GatewayReq savedArgs = new GatewayReq("sac_code_send");

                    savedArgs.data.put("code_target", current_auth.vcode_target);
                    savedArgs.data.put("code_type", code_type);

                    mPendingTask = mModel.vpnRequest(savedArgs, this);
                    mState = STATE_SENT_CODE;
                }

                // Sent whether or not a code went out, so the caller always learns which input to
                // supply next.
                fireLoginMessage(vcode_type, vcode_target, 10);
            }
        } else if (stage == 10) {
            mState = STATE_FINISHED;
            // Success is reported as id 0 after 200 ms rather than the 10 ms used elsewhere.
            fireLoginMessage(0, "", 200);
        }
    }

    /**
     * Only failures are reported; after a successful send, mState stays STATE_SENT_CODE, waiting
     * for vpnVerifyCode to submit the code.
     */
    @Override
    public void onGatewayBrokerRsp(GatewayRsp rsp) {
        mPendingTask = null;

        if (rsp.errcode != 0) {
            fireErrorMessage(rsp.errcode, rsp.errmsg);
        }
    }

    /**
     * A null callback is ignored, so this never clears a callback that is already set.
     */
    public void setCallback(SPVPNClient.OnVPNLoginCallback callback) {
        if (callback != null) {
            mCallback = callback;
        }
    }

    /**
     * Resets mState and stores params for use when the model reports stage 1 after connecting.
     */
    public void vpnAuth(String vpnhost, int vpnport, Properties params) {
        mState = 0;
        mParams = params;
        mModel.vpnConnect(vpnhost, vpnport);
    }

    public void vpnVerifyCode(String username, String sendto, String pin) {
        username = StringUtils.trimToEmpty(username);
        sendto = StringUtils.trimToEmpty(sendto);
        pin = StringUtils.trimToEmpty(pin);

        // For sub_type 16 the pin is submitted at once, whatever mState is, using the given
        // username or, when that is empty, the model's.
        if (mModel.currentAuthServer().sub_type == 16) {
            mModel.vpnAuth(username.length()<=0?mModel.getUsername():username, "", pin, null);
        } else if (sendto.length() > 0 && mState == STATE_AUTHEN_ONE) {
            //发送验证码
            GatewayReq msgSend = new GatewayReq("sac_code_send");

            // Only SMS (9) and email (14) can send a code; any other type returns without a
            // message.
            if(mModel.currentAuthServer().sub_type == 9) {
                msgSend.data.put("code_type", "sms");
            }else if(mModel.currentAuthServer().sub_type == 14) {
                msgSend.data.put("code_type", "email");
            }else {
                return;
            }

            // Stores the new target on the server info so later steps see it.
            mModel.currentAuthServer().vcode_target=sendto;
            msgSend.data.put("code_target", sendto);

            mPendingTask = mModel.vpnRequest(msgSend, this);
            mState = STATE_SENT_CODE;
        } else if (pin.length() > 0 && mState == STATE_SENT_CODE) {
            //验证码校验
            mModel.vpnAuth(mModel.getUsername(), "", pin, null);
        } else {
            // Covers every other case, for example a code entered before any was sent, and reports
            // it as error id 256.
            fireLoginMessage(256, "[02000404]无效的认证会话", 10);
        }
    }
}
