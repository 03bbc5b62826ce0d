/*
 * Collects the old password, a new one and its repeat, checks them locally and asks BelvilorSdk to
 * change the password. onViewReady binds the inputs and routes the confirm button through onClick
 * to submitPasswordChange. The SDK callback closes the loading state. It then either shows success
 * and starts the login activity through ActivityStack, or shows the server's message.
 */
package com.belvilor.smartpark.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.ui.startup.LoginActivity;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.BelvilorSdk;

/**
 * Screen for changing the signed-in user's password through BelvilorSdk. On success it opens the
 * login screen.
 */
public class ChangePasswordFragment extends BaseFragment2 implements View.OnClickListener {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView confirmButton;

    /**
     * Fields are checked in the order old, new, confirm. The first empty one shows its own prompt
     * and stops the submit. A confirm value that differs from the new one stops it too, and only the
     * old and new values are sent.
     */
    private void submitPasswordChange() {
        showMessage(R.string.common_requesting);
        // 获取原密码
        String oldPasswordString = oldPasswordEdit.getText().toString();
        // 获取新密码
        String newPasswordString = newPasswordEdit.getText().toString();
        // 获取再次输入新密码
        String newPasswordConfirmString = confirmPasswordEdit.getText().toString();

        if (TextUtils.isEmpty(oldPasswordString)) {
            ToastUtils.showToast(getContext(),getString( R.string.input_old_password));
            return;
        }

        if (TextUtils.isEmpty(newPasswordString)) {
            ToastUtils.showToast(getContext(),getString( R.string.input_new_password));
            return;
        }

        if (TextUtils.isEmpty(newPasswordConfirmString)) {
            ToastUtils.showToast(getContext(),getString( R.string.input_new_password_again));
            return;
        }

        // The comparison is exact and case-sensitive with no trimming, so a trailing space in one
        // field is enough to block the request.
        if (!newPasswordConfirmString.equals(newPasswordString)) {
            ToastUtils.showToastRes(getContext(), R.string.input_two_password);
            return;
        }

        BelvilorSdk.getInstance().UserChangePasswordNew(oldPasswordString, newPasswordString,
                (success, code, message) -> {
                    // Loading is closed in both outcomes before any toast is shown.
                    dismissLoading();
                    if (success) {
                        ToastUtils.showToastRes(getContext(),R.string.password_change_success);
                        // After success the login activity is started through ActivityStack rather
                        // than just closing this screen.
                        ActivityStack.getInstance().startActivity(LoginActivity.class);
                    } else {
                        // On failure the message text from the SDK is shown as it arrives.
                        ToastUtils.showToast(getContext(),message);
                    }
                });
    }

    private void bindViews(View view) {
        oldPasswordEdit = view.findViewById(R.id.et_password_original);
        newPasswordEdit = view.findViewById(R.id.et_password_new);
        confirmPasswordEdit = view.findViewById(R.id.et_password_confirm);
        confirmButton = view.findViewById(R.id.tv_sure);
        // The method reference sends taps through onClick, whose switch matches the tv_sure id.
        confirmButton.setOnClickListener(this::onClick);
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        bindViews(view);
    }

    @Override
    public void onClick(View view) {
        // Views other than tv_sure match no case and do nothing.
        switch (view.getId()) {
            case R.id.tv_sure:
                submitPasswordChange();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    public int getTitleResId() {
        return R.string.login_change_password;
    }
}
