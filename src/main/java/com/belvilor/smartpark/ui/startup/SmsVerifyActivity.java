/*
 * First step of password recovery. The user enters a phone number, requests an SMS code through
 * the SDK, then submits the phone and code for verification. resultCallback handles the answer to
 * the send request and stops or resets the SmsCodeTextView countdown. resetCallback handles the
 * verification answer: it stores the returned token and login name under "pwd_reset_token" and
 * "pwd_reset_loginName" and opens ResetPwdActivity, which reads them back.
 */
package com.belvilor.smartpark.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.preference.PreferenceStore;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.widget.view.SmsCodeTextView;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.auth.LoginResponse;
import com.belvilor.towerlibrary.protocol.auth.ResultResponse;

import app.device.StringUtils;

public class SmsVerifyActivity extends BaseActivity {
    private SmsCodeTextView mSmsCode;
    /**
     * Chooses whether a rejected or failed send stops the running countdown or resets the view. It
     * starts true and nothing here changes it.
     */
    private boolean isCountDown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verify);
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        // super runs first, then initLayouts. Because onCreate calls this override, the title
        // layout and status bar style are applied on every creation.
        super.setContentView(layoutResID);

        initLayouts(layoutResID, R.layout.activity_left_title_layout);
        ScreenUtils.setStatusBarStyle(SmsVerifyActivity.this.getWindow(), true);

    }

    /**
     * Each of the four listed result codes shows the server description and ends the countdown.
     * Any other code on a successful call leaves the countdown running.
     */
    private ResultCallback<ResultResponse> resultCallback = (result, status, response) -> {
        if (result) {
            String code = response.getResultCode();
            if ("00104003".equals(code)) {
                ToastUtils.showToastText(SmsVerifyActivity.this, response.getResultDesc());
                if (isCountDown) {
                    mSmsCode.stopCountDown();
                } else {
                    mSmsCode.reset();
                }
            } else if ("00104004".equals(code)) {
                ToastUtils.showToastText(SmsVerifyActivity.this, response.getResultDesc());
                if (isCountDown) {
                    mSmsCode.stopCountDown();
                } else {
                    mSmsCode.reset();
                }
            } else if ("00104005".equals(code)) {
                ToastUtils.showToastText(SmsVerifyActivity.this, response.getResultDesc());
                if (isCountDown) {
                    mSmsCode.stopCountDown();
                } else {
                    mSmsCode.reset();
                }
            } else if ("00104006".equals(code)) {
                ToastUtils.showToastText(SmsVerifyActivity.this, response.getResultDesc());
                if (isCountDown) {
                    mSmsCode.stopCountDown();
                } else {
                    mSmsCode.reset();
                }
            }
        } else {
            // Falls back to a local "try again later" string when the server sends no description.
            ToastUtils.showToastText(SmsVerifyActivity.this, StringUtils.isEmpty(response.getResultDesc()) ? getString(R.string.sms_request_again_later) : response.getResultDesc());
            if (isCountDown) {
                mSmsCode.stopCountDown();
            } else {
                mSmsCode.reset();
            }
        }

    };

    private ResultCallback<LoginResponse> resetCallback = (result, status, response) -> {
        if (result) {

            // The token and name are persisted instead of passed in the Intent; ResetPwdActivity
            // reads them with the same keys.
            String mToken = response.getToken();
            String mLoginName = response.getLoginName();
            PreferenceStore.getInstance().putString("pwd_reset_token", mToken);
            PreferenceStore.getInstance().putString("pwd_reset_loginName", mLoginName);
            startActivity(new Intent(SmsVerifyActivity.this, ResetPwdActivity.class));


        } else {
            ToastUtils.showToastText(SmsVerifyActivity.this, response.getResultDesc());
        }

    };
    private void initView() {
       EditText etPhone = (EditText) findViewById(R.id.et_reset_password_phone_input);
        mSmsCode = (SmsCodeTextView) findViewById(R.id.tv_reset_phone_send_message);
        EditText etVerify = (EditText) findViewById(R.id.et_reset_phone_code_input);
        TextView tvReset = (TextView) findViewById(R.id.tv_reset_password_login);
        tvReset.setOnClickListener((View v) -> {
            {
                String phone = etPhone.getText().toString();
                String code = etVerify.getText().toString();
                // Only emptiness is checked here; the 11-digit format is enforced only when a code
                // is requested.
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showToastRes(SmsVerifyActivity.this, R.string.sms_input_phone);
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    ToastUtils.showToastRes(SmsVerifyActivity.this, R.string.login_input_verify_hint);
                    return;
                }
                BelvilorSdk.getInstance().msgSendJudge(etPhone.getText().toString(), etVerify.getText().toString(), resetCallback);

            }
        });
        mSmsCode.setOnSmsCodeRequestListener(new SmsCodeTextView.OnSmsCodeRequestListener() {
            @Override
            public void onSmsCodeRequest(SmsCodeTextView view, String phone) {
                // The countdown begins before the request is sent; resultCallback stops or resets
                // it if the send is rejected or fails.
                mSmsCode.startCountDown();
                BelvilorSdk.getInstance().msgVerifySend(phone, resultCallback);
            }

            @Override
            public void onCancel() {

            }
        });
        mSmsCode.setOnClickListener(v -> {
                String phone = etPhone.getText().toString();

                // Requires exactly 11 digits and nothing else: "12345678901" passes, while a
                // number with a leading "+" or with 10 digits fails.
                if (phone.matches("\\d{11}")) {
                    mSmsCode.requestSmsCode(phone);
                } else {
                    ToastUtils.showToastRes(SmsVerifyActivity.this, R.string.phone_format_restrict);
                }

        });

    }


}
