/*
 * Runs the verification step of login: it collects an SMS or e-mail code (auth server sub_type 9
 * or 14) or a dynamic token plus user name (sub_type 16), and submits it through
 * mAuthModel.vpnAuth. When the page is activated, setPageActived sets the hints and icon for the
 * sub_type, then clicks the request or token button after 100 ms. A code request sends a
 * "sac_code_send" gateway message, and its reply in onGatewayBrokerRsp starts a one-second
 * countdown that keeps the request button disabled for 60 seconds. Deactivating the page clears
 * the busy state, aborts any pending request and removes the countdown runnable.
 */
package com.garvira.sportal.sdk.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvira.sportal.entry.SPAuthServerInfo;
import com.garvira.sportal.gateway.GatewayBroker;
import com.garvira.sportal.gateway.GatewayErrorText;
import com.garvira.sportal.gateway.msg.GatewayReq;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.sdk.LibSecIDSDKLite;
import com.garvira.sportal.sdk.auth.SPAuthViewKit;

import app.device.DensityUtils;
import app.device.IntentUtils;
import app.device.StringUtils;

public class SPLoginPageVerify extends SPLoginPageHolder implements GatewayBroker.BrokerCallback
{
    private View mTargetPane;
    private ImageView mTargetImage;
    private EditText mTargetText, mCodeText;
    private TextView mRequestBtn, mSecTokenBtn;
    private View mBackBtn;

    /**
     * In-flight gateway request, kept so that deactivating the page can abort it; it is cleared
     * when the reply arrives.
     */
    private GatewayBroker mPendingTask;
    /**
     * Wall-clock start of the current countdown in milliseconds; each call to sheduleTimerTask
     * resets it.
     */
    private long mCodeMS;

    /**
     * Records the start time and posts the countdown runnable, which is built once and reused. The
     * runnable reposts itself every second while less than 60 seconds have passed.
     */
    private void sheduleTimerTask()
    {
        mCodeMS = System.currentTimeMillis();
        if (null == mTimerTask) mTimerTask = new Runnable() {
            @Override
            public void run()
            {
                long cms = System.currentTimeMillis();
                // Integer division truncates to whole seconds. At 12.7 s elapsed is 12 and the
                // button shows "48"; at 59.9 s it shows "1"; from 60 s on, the button is
                // re-enabled with "发送".
                long elapsed = (cms - mCodeMS) / 1000;
                if (elapsed < 60)
                {
                    mRequestBtn.setText(String.valueOf(60L - elapsed));
                    IntentUtils.postToMainThread(this, 1000L);
                }
                else
                {
                    mRequestBtn.setText("发送");
                    mRequestBtn.setEnabled(true);
                }
            }
        };
        IntentUtils.postToMainThread(mTimerTask, 1L);
    }

    /**
     * Built lazily by sheduleTimerTask and set to null on deactivation, so the next activation
     * builds a new one.
     */
    private Runnable mTimerTask;

    /**
     * Shows the busy indicator, picks the code_type from the server's sub_type, and keeps the
     * returned broker so the request can be aborted.
     */
    private void vpnRequestVerifyCode(String target)
    {
        mAuthModel.fireBusy(true, "请求验证码");

        GatewayReq msg = new GatewayReq("sac_code_send");
        // 9: SMS code, 14: e-mail code
        if (mAuthModel.currentAuthServer().sub_type == 9)
            msg.data.put("code_type", "sms");
        else if (mAuthModel.currentAuthServer().sub_type == 14)
            msg.data.put("code_type", "email");
        else
            return;
        msg.data.put("code_target", target);

        mPendingTask = mAuthModel.vpnRequest(msg, this);
    }

    @Override
    protected String layoutResName(Context context)
    {
        return "sportal_page_login_valid";
    }

    @Override
    public int index()
    {
        return 2;
    }

    @Override
    protected void onInflatedView()
    {
        mTargetPane = findSubView("sportal_login_pane_target");
        mTargetImage = (ImageView) findSubView("sportal_login_img_target");
        mTargetText = (EditText) findSubView("sportal_login_edit_target");
        mCodeText = (EditText) findSubView("sportal_login_edit_code");
        mRequestBtn = (TextView) findSubView("sportal_login_btn_request");
        mSecTokenBtn = (TextView) findSubView("sportal_login_btn_secid");
        mSubmitBtn = (Button) findSubView("sportal_login_btn_validate");
        mBackBtn = findSubView("sportal_login_img_back");

        // The code field and the target field also serve as the inherited mSecIDTokenText and
        // mSecIDUnameText fields.
        mSecIDTokenText = mCodeText;
        mSecIDUnameText = mTargetText;

        DensityUtils.bindInput(mActivity, mCodeText);

        mRequestBtn.setOnClickListener(this);
        mSecTokenBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);

        // The request button is the default; setPageActived swaps it for the token button when
        // sub_type is 16.
        mRequestBtn.setVisibility(View.VISIBLE);
        mSecTokenBtn.setVisibility(View.GONE);
    }

    /**
     * On submit, the code goes as the third argument to vpnAuth, and the target is sent only for
     * sub_type 16, otherwise empty. On request, nothing happens for an empty trimmed target; a
     * non-empty one disables the button until the reply fails or the countdown ends.
     */
    @Override
    public void onClick(View v)
    {
        if (v == mSubmitBtn)
        {
            String target = "";
            // 16: 360ID token, the user name is sent along
            if (mAuthModel.currentAuthServer().sub_type == 16)
                target = mTargetText.getText().toString().trim();
            mAuthModel.vpnAuth(target, "", mCodeText.getText().toString(), null);
        }
        else if (v == mRequestBtn)
        {
            String target = StringUtils.trimToEmpty(mTargetText.getText().toString());
            if (0 < target.length())
            {
                mRequestBtn.setEnabled(false);
                vpnRequestVerifyCode(target);
            }
        }
        else if (v == mSecTokenBtn)
        {
            LibSecIDSDKLite.generateToken(mActivity, "", 443, "", true);
        }
        else if (v == mBackBtn)
        {
            mAuthModel.goBack();
        }
    }

    /**
     * Only "sac_code_send" replies are handled. Success starts the countdown; failure re-enables
     * the button and shows the server's errmsg, or the text mapped from errcode when errmsg is
     * empty.
     */
    @Override
    public void onGatewayBrokerRsp(GatewayRsp rsp)
    {
        mPendingTask = null;
        mAuthModel.fireBusy(false, "");

        if ("sac_code_send".equals(rsp.msgid))
        {
            if (0 == rsp.errcode)
            {
                Toast.makeText(mActivity, "验证码已发送，请查收。", Toast.LENGTH_SHORT).show();
                sheduleTimerTask();
            }
            else
            {
                mRequestBtn.setEnabled(true);
                SPAuthViewKit.showMsgBox(mActivity, "提示", "获取验证码失败: " +
                        (TextUtils.isEmpty(rsp.errmsg) ? GatewayErrorText.getErrMsg(rsp.errcode) : rsp.errmsg));
            }
        }
    }

    @Override
    public void setPageActived(boolean actived)
    {
        if (actived)
        {
            SPAuthServerInfo currAuth = mAuthModel.currentAuthServer();
            if (currAuth.sub_type == 9)
            {
                mTargetPane.setVisibility(View.VISIBLE);
                mTargetText.setText(currAuth.vcode_target);
                mTargetText.setHint("请输入手机号");
                mCodeText.setHint("请输入短信验证码");
                DensityUtils.setClearVisible(mTargetText, !TextUtils.isEmpty(currAuth.vcode_target));
                mTargetImage.setImageLevel(1);
                // The delayed click requests a code automatically when a target was pre-filled
                // from vcode_target; with an empty target, onClick does nothing and the user types
                // one.
                IntentUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        onClick(mRequestBtn);
                    }
                }, 100L);
            }
            else if (currAuth.sub_type == 14)
            {
                mTargetPane.setVisibility(View.VISIBLE);
                mTargetText.setText(currAuth.vcode_target);
                mTargetText.setHint("请输入电子邮件地址");
                mCodeText.setHint("请输入电子邮件验证码");
                DensityUtils.setClearVisible(mTargetText, !TextUtils.isEmpty(currAuth.vcode_target));
                mTargetImage.setImageLevel(2);
                IntentUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        onClick(mRequestBtn);
                    }
                }, 100L);
            }
            else if (currAuth.sub_type == 16)
            {
                // With sub_token 1 the user types a password before the token, and with 2 a
                // prefix; any other value asks for the token alone.
                if (currAuth.sub_token == 1)
                    mCodeText.setHint("请输入密码+360ID动态口令");
                else if (currAuth.sub_token == 2)
                    mCodeText.setHint("请输入前缀+360ID动态口令");
                else
                    mCodeText.setHint("请输入360ID动态口令");
                mTargetText.setHint("请输入用户名");
                mTargetText.setText(mAuthModel.getUsername());
                mTargetImage.setImageLevel(0);
                mRequestBtn.setVisibility(View.INVISIBLE);
                mSecTokenBtn.setVisibility(View.VISIBLE);
                IntentUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        onClick(mSecTokenBtn);
                    }
                }, 100L);
            }
            else
            {
                // Any other sub_type needs only the token field, so the target pane is hidden.
                mCodeText.setHint("请输入动态口令");
                mTargetPane.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            // Leaving the page clears the busy state, aborts the request so its reply does not
            // reach this page, and stops the countdown.
            mAuthModel.fireBusy(false, "");
            if (null != mPendingTask) mPendingTask.abort();
            mPendingTask = null;
            IntentUtils.removeFromMainThread(mTimerTask);
            mTimerTask = null;
        }
    }
}
