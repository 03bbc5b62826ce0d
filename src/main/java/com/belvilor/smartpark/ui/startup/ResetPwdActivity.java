/*
 * Last step of password recovery. The user enters a new password twice, and it is checked for a
 * match and for strength. It is then sent with the token and login name that SmsVerifyActivity
 * stored in PreferenceStore. The SDK callback either shows the server's message or confirms
 * success and opens LoginActivity.
 */
package com.belvilor.smartpark.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.BelvilorSdk;

import java.util.regex.Pattern;

public class ResetPwdActivity extends BaseActivity {

    private EditText mEtNewPwd;
    private EditText mEtConfirmNewPwd;
    private TextView mTvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initView();
    }

    private void initView() {
        mEtNewPwd = (EditText) findViewById(R.id.et_reset_new_password);
        mEtConfirmNewPwd = (EditText) findViewById(R.id.et_confirm_reset_new_password);
        mTvConfirm = (TextView) findViewById(R.id.tv_reset_password_confirm);
        mTvConfirm.setOnClickListener( v -> {
                submitReset();

        });
    }

    private void submitReset() {
        // Both fields are trimmed, so leading or trailing spaces never count as password
        // characters.
        String pwd = mEtNewPwd.getText().toString().trim();
        String confirmPwd = mEtConfirmNewPwd.getText().toString().trim();
        // The match check runs before the strength check, so mismatched inputs report only the
        // mismatch.
        if (!pwd.equals(confirmPwd)) {
            ToastUtils.showToastRes(this, R.string.input_two_password);
            return;
        }
        if (!isValidPassword(pwd)) {
            ToastUtils.showToastRes(this, R.string.input_new_password_useness);
            return;
        }
        // Both values default to empty when nothing was stored, and the request is still sent with
        // them.
        String token = PreferenceStore.getInstance().getString("pwd_reset_token", "");
        String loginName = PreferenceStore.getInstance().getString("pwd_reset_loginName", "");
        BelvilorSdk.getInstance().resetPassword(token, loginName, pwd, (result, code, response) -> {
                if (result) {
                    String resultCode = response.getResultCode();
                    // These three result codes show the server's description and keep the user on
                    // this screen; any other code on a successful call counts as success.
                    if ("00104001".equals(response.getResultCode())) {
                        ToastUtils.showToastText(ResetPwdActivity.this, response.getResultDesc());

                    } else if ("00104002".equals(response.getResultCode())) {
                        ToastUtils.showToastText(ResetPwdActivity.this, response.getResultDesc());

                    } else if ("00104007".equals(response.getResultCode())) {
                        ToastUtils.showToastText(ResetPwdActivity.this, response.getResultDesc());

                    } else {
                        showMessageDialog(R.string.reset_password_success, null);
                        Intent intent = new Intent(ResetPwdActivity.this, LoginActivity.class);
                        // Opens login as a new task; this activity is not finished here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showToastText(ResetPwdActivity.this, response.getResultDesc());
                }
            });
    }

    /**
     * 密码验证 需要满足 8 位以上， 至少包含大小写 数字 特殊字符
     */
    private boolean isValidPassword(String pwd) {

        // The lookaheads require at least one uppercase letter, one lowercase letter, one digit
        // and one other character, with at least 8 characters in total.
        String regex = "^(?:(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[^A-Za-z0-9])).{8,}$";

        // Together with length < 15, the accepted length is 8 to 14 characters, and the password
        // must differ from the value returned by recordUsageAgreement(). "Abc123!x" (8) passes;
        // "Abcdefg123!xyz9" (15) fails.
        boolean isUsername = !TextUtils.isEmpty(pwd) && pwd.length() >= 8 && pwd.length() < 15 && !pwd.equals(AppConfig.getSharedInstance().recordUsageAgreement())
            && Pattern.matches(regex, pwd);
        return isUsername;

    }


}
