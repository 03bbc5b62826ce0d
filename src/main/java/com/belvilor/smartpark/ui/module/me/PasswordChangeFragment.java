/*
 * Password change screen. submit checks the form locally in a fixed order, and only when every
 * check passes does it ask BelvilorSdk to change the password, with this fragment as the
 * ResultCallback. On success onResult logs out, closes the host activity and switches account. On
 * failure it shows the server message or a code-based toast. onIntentReceived supplies the
 * activity, the change type that decides whether a password-status dialog appears, and the flag
 * that turns on the image verification code.
 */
package com.belvilor.smartpark.ui.module.me;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.dialog.ConfirmDialog;
import com.belvilor.smartpark.account.AccountManager;
import com.belvilor.smartpark.getui.GetuiManager;
import com.belvilor.smartpark.utils.MessageSender;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.utils.VerifyCodeManager;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;

import app.device.StringUtils;

/**
 * 修改密码页面
 */
public class PasswordChangeFragment  extends BaseFragment2 implements ResultCallback<String> {

  /**
   * 修改密码类型key
   */
  public static final String CHANGE_TYPE_KEY = "PASSWORD_CHANGE_TYPE";

  /**
   * Host activity from onIntentReceived, used for toasts, strings and setBackText.
   */
  private BaseActivity activity;

  /**
   * 原密码
   */
  private EditText oldPwdET;

  /**
   * 新密码
   */
  private EditText newPwdET;

  /**
   * 再次输入密码
   */
  private EditText agnPwdET;

  /**
   * 验证码输入框
   */
  private EditText verifyEt;

  /**
   * 显示旧密码
   */
  private ImageView oldImg;

  /**
   * 显示新密码
   */
  private ImageView newImg;

  /**
   * 显示第二次输入的新密码
   */
  private ImageView agnImg;

  /**
   * 验证码布局单独设置显示发送验证码
   */
  private LinearLayout verifyLayout;

  /**
   * 验证码图片
   */
  private ImageView verifyImg;

  /**
   * 点击切换验证码图片
   */
  private TextView verifyTv;

  /**
   * When true, the verification-code layout is shown and submit compares the typed code with
   * VerifyCodeManager's code before checking the passwords.
   */
  private boolean verifyRequired;

  /**
   * Value of the PASSWORD_CHANGE_TYPE extra. Only "main" makes showPasswordHint open its dialog; a
   * missing extra leaves it null.
   */
  private String changeType;

  @Override
  protected void onViewReady(View view) {
    super.onViewReady(view);
    oldPwdET = (EditText) view.findViewById(R.id.fragment_password_change_et_old);
    newPwdET = (EditText) view.findViewById(R.id.fragment_password_change_et_new);
    agnPwdET = (EditText) view.findViewById(R.id.fragment_password_change_et_new_again);
    oldImg = (ImageView) view.findViewById(R.id.fragment_password_change_img_old);
    newImg = (ImageView) view.findViewById(R.id.fragment_password_change_img_new);
    agnImg = (ImageView) view.findViewById(R.id.fragment_password_change_img_new_again);
    verifyLayout = (LinearLayout) view.findViewById(R.id.fragment_password_change_ll_verification_code);
    verifyImg = (ImageView) view.findViewById(R.id.fragment_password_change_iv_verification_code);
    verifyTv = (TextView) view.findViewById(R.id.fragment_password_change_tv_change_one);
    verifyEt = (EditText) view.findViewById(R.id.fragment_password_change_et_verification_code);
    if(verifyRequired) {
      verifyLayout.setVisibility(View.VISIBLE);
      refreshVerifyCode();
    }else {
      verifyLayout.setVisibility(View.GONE);
    }
    // 点击刷新验证码图片
    verifyTv.setOnClickListener(v -> {
      // Each tap shows the current image from VerifyCodeManager, even when verification is off.
      verifyImg.setImageBitmap(VerifyCodeManager.getInstance().getBitmap());
    });

    view.findViewById(R.id.fragment_password_change_btn).setOnClickListener(v -> {
      submit();
    });

    showPasswordHint();
  }

  /**
   * Checks run in this order and stop at the first failure: all three fields filled, verification
   * code, old password equal to the stored one, new password different from the old one, length
   * rule, and confirmation equal to the new password. Every failure shows a toast and calls
   * refreshVerifyCode before returning.
   */
  private void submit() {
    String oldPassword = oldPwdET.getText().toString();
    String newPassword = newPwdET.getText().toString();
    String rPassword = agnPwdET.getText().toString();
    if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newPassword)
        || StringUtils.isEmpty(rPassword)) {
      ToastUtils.showToastRes(activity, R.string.input_enter_complete_information);
      // 刷新验证码
      refreshVerifyCode();
      return;
    }
    if(verifyRequired) {
      // 验证
      String verifyValue = verifyEt.getText().toString();
      // 检查验证码
      if(StringUtils.isEmpty(verifyValue)) {
        ToastUtils.showToastRes(activity , R.string.login_input_verify_hint);
        // 刷新验证码
        refreshVerifyCode();
        return;
      }
      // Both sides are lower-cased, so a typed aB3d matches a code of AB3D.
      String serverVerifyValue = VerifyCodeManager.getInstance().getCode().toLowerCase();
      if(!StringUtils.isEqual(verifyValue.toLowerCase(), serverVerifyValue)) {
        ToastUtils.showToastRes(activity , R.string.login_verify_not_match);
        verifyEt.requestFocus();
        // 刷新验证码
        refreshVerifyCode();
        return;
      }
    }
    // The old password is compared here with the one held in AppConfig, before any request is
    // made.
    if (!oldPassword.equals(AppConfig.getSharedInstance().getPassword())) {
      ToastUtils.showToastRes(activity, R.string.input_old_ture_password);
      // 刷新验证码
      refreshVerifyCode();
      return;
    }
    if (oldPassword.equals(newPassword)) {
      ToastUtils.showToastRes(activity, R.string.input_new_password_no_old);
      // 刷新验证码
      refreshVerifyCode();
      return;
    }

    if(!isValidPassword(newPassword)) {
      ToastUtils.showToastRes(activity, R.string.input_new_password_useness);
      // 刷新验证码
      refreshVerifyCode();
      return;
    }

    if (!newPassword.equals(rPassword)) {
      ToastUtils.showToastRes(activity, R.string.input_two_password);
      // 刷新验证码
      refreshVerifyCode();
      return;
    }

    BelvilorSdk.getInstance().userChangePassword(oldPassword,newPassword,this);
  }

  private void showPasswordHint() {

    // Only a change type of "main" opens the dialog; any other value, or none, shows nothing.
    if (!StringUtils.isEmpty(changeType) && "main".equals(changeType)) {
      //修改密码对话框
      ConfirmDialog dialog = new ConfirmDialog(activity, new ConfirmCallback() {
        @Override
        public void onConfirm(Dialog dialog) {

        }

        @Override
        public void onCancel(Dialog dialog) {

        }
      });
      // The back key can close the dialog but a tap outside cannot. The cancel button is hidden
      // after show, and the confirm callback does nothing.
      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      dialog.hideCancelButton();
      // 标题
      dialog.setTitleText(R.string.common_text_message);
      // Status 0 and any unlisted status show the first-login message. Status 2 shows the
      // coming-expiry message with the remaining days, and status 3 shows the expired message.
      // Every branch sets the back text, and only status 3 uses the login label.
      if (AppConfig.getSharedInstance().getPasswordStatus() == 0) {

        activity.setBackText(R.string.main_bottom_tab_monitor);
        dialog.setConfirmText(R.string.common_guide_known);

        dialog.setMessage(activity.getString(R.string.login_first));

      } else if (AppConfig.getSharedInstance().getPasswordStatus() == 2) {
        activity.setBackText(R.string.main_bottom_tab_monitor);
        dialog.setConfirmText(R.string.common_guide_known);
        dialog.setMessage(activity.getString(R.string.login_pwd_coming_soon, AppConfig.getSharedInstance().getPasswordRemainDays()));
      } else if (AppConfig.getSharedInstance().getPasswordStatus() == 3) {

        activity.setBackText(R.string.login_text);
        // 设置确定按钮文字
        dialog.setConfirmText(R.string.common_guide_known);
        dialog.setMessage(activity.getString(R.string.login_pwd_expired));

      } else {
        activity.setBackText(R.string.main_bottom_tab_monitor);
        dialog.setConfirmText(R.string.common_guide_known);
        dialog.setMessage(activity.getString(R.string.login_first));
      }
    }
  }

  /**
   * Does nothing when verification is off, because the image is hidden then.
   */
  private void refreshVerifyCode() {
    if(verifyRequired) {
      verifyImg.setImageBitmap(VerifyCodeManager.getInstance().getBitmap());
    }
  }


  /**
   * Length must be 8 to 16 inclusive: abcd1234 (8) passes, while abc1234 (7) or a 17-character
   * string fails. The characters themselves are not checked.
   */
  private boolean isValidPassword(String password) {
    if(TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 16) {
      return false;
    }
    return true;
  }


  /**
   * On success it shows a toast and logs out. The logout callback sends flag 1002 with its own
   * result, finishes the host activity and switches account, whether or not logout succeeded. On
   * failure the server message is shown if present; otherwise showToast maps the code.
   */
  @Override
  public void onResult(boolean isSuccess, int code, String message) {
    if (isSuccess) {
      ToastUtils.showToastRes(activity, R.string.password_change_success);
      // 注销
      BelvilorSdk.getInstance().userLogout(GetuiManager.getInstance().getClientId(), AppConfig.getSharedInstance().getSessionId(),
          (logoutSuccess, logoutCode, response) -> {
            if (logoutSuccess) {
              MessageSender.sendFlag(1002, true);
            } else {
              MessageSender.sendFlag(1002, false);
            }
            getActivity().finish();
            AccountManager.getInstance().switchAccount(activity);
          });

    } else {
      if(StringUtils.isEmpty(message)) {
        showToast(code);
      } else {
        ToastUtils.showToast(activity , message);
      }
    }
  }

  @Override
  protected void onIntentReceived(Intent intent) {
    super.onIntentReceived(intent);
    activity = getBaseActivity();
    changeType = intent.getStringExtra(CHANGE_TYPE_KEY);
    // Compares two fixed strings, so the result does not depend on the intent.
    verifyRequired = StringUtils.isEqual("clientb", "clientc");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_password_change;
  }

  @Override
  public int getTitleResId() {
    return R.string.login_change_password;
  }
}
