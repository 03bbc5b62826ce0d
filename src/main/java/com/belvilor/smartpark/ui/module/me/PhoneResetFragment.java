/*
 * Changes the account's phone number in three server steps. sendSmsCode requests a code for an
 * 11-digit number, and confirmReset asks the server to check the code. When the check succeeds,
 * resetPhone submits the number, and the result callback stores it in AppConfig before closing the
 * screen. verifyingPhone carries the number from the code check to the reset and to the saved
 * value, and each callback reports failures as toasts.
 */
package com.belvilor.smartpark.ui.module.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.user.UserInfo;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.widget.view.SmsCodeTextView;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.auth.LoginResponse;
import com.belvilor.towerlibrary.protocol.auth.OperationResponse;

import net.valnelor.service.ApiResponse;
import app.device.StringUtils;

public class PhoneResetFragment extends BaseFragment2 {

  /**
   * 上下文
   */
  private Context context;

  /**
   * 新电话号码
   */
  private EditText phoneEdit;

  /**
   * 验证码
   */
  private EditText codeEdit;

  private SmsCodeTextView smsCodeView;

  /**
   * 确定
   */
  private TextView confirmButton;
  
  /**
   * Read when sending fails: true resets the countdown and false stops it.
   */
  private boolean codeSendable = true;

  /**
   * The number sent with the code for verification.
   */
  private String verifyingPhone;

  /**
   * The conflict result code is checked before isSuccess, so it shows the conflict toast whatever
   * isSuccess says. Otherwise a success saves the phone and closes the activity, and a failure
   * shows the server's description.
   */
  private ResultCallback<OperationResponse> resetPhoneCallback = (isSuccess, code, response) -> {
    // 手机号已存在
    if ("00104008".equals(response.getResultCode())) {

      ToastUtils.showToastRes(context, R.string.reset_phone_num_conflict);
    } else {
      if (isSuccess) {
        ToastUtils.showToastRes(context, R.string.reset_phone_num_success);
        // The saved number is the one whose code was verified and sent to the server.
        String phone = verifyingPhone;
        UserInfo config = AppConfig.getSharedInstance();
        config.setPhone(phone);
        finishActivity();
      } else {
        ToastUtils.showToast(context, response.getResultDesc());
      }
    }
  };

  /**
   * A success needs nothing here because sendSmsCode already started the countdown. On failure the
   * server message or a code-based toast is shown and the countdown is undone.
   */
  private ResultCallback<ApiResponse> sendCodeCallback = (isSuccess, code, response) -> {
    if (!isSuccess) {
      if (!StringUtils.isEmpty(response.getRetMsg())) {
        ToastUtils.showToast(context, response.getRetMsg());
      } else {
        showToast(code);
      }
      
      if(codeSendable) {
        smsCodeView.resetCountdown();
      } else {
        smsCodeView.stopCountdown();
      }
    }
  };

  //验证码校验监听器
  private ResultCallback<LoginResponse> judgeCallback = (isSuccess, code, response) -> {
    // Only a successful code check moves on to resetPhone. A failure shows the server message or a
    // code-based toast.
    if (isSuccess) {
      resetPhone();
    } else {
      if (!StringUtils.isEmpty(response.getRetMsg())) {
        ToastUtils.showToast(context, response.getRetMsg());
      } else {
        showToast(code);
      }
    }
  };

  /**
   * Only checks that both fields are filled. The 11-digit format is checked in resetPhone, after
   * the code has been verified.
   */
  private void confirmReset() {
    String phone = phoneEdit.getText().toString().trim();
    String codeString = codeEdit.getText().toString().trim();
    if (StringUtils.isEmpty(phone)) {
      ToastUtils.showToast(context, context.getString(R.string.sms_input_phone));
    } else if (StringUtils.isEmpty(codeString)) {
      ToastUtils.showToast(context, context.getString(R.string.sms_input_verify));
    } else {
      // Saved before the request, so the later steps use this number even if the field is edited
      // while waiting.
      verifyingPhone = phone;
      BelvilorSdk.getInstance().msgSendJudge(phone,codeString, AppConfig.getSharedInstance().getId(), judgeCallback);
    }
  }

  private void resetPhone() {
    String phone = verifyingPhone;
    // Needs exactly 11 digits: 12345678901 passes, while 1234567890 (10 digits) fails with the
    // format toast.
    if (phone.matches("\\d{11}")) {
      BelvilorSdk.getInstance().resetPhone(AppConfig.getSharedInstance().getId(), phone, resetPhoneCallback);
    } else {
      ToastUtils.showToast(context, context.getString(R.string.phone_format_restrict));
    }
  }

  //发验证码
  private void sendSmsCode() {
    String phone = phoneEdit.getText().toString().trim();
    if (phone.matches("\\d{11}")) {
      // The countdown starts before the request is sent; sendCodeCallback undoes it if the send
      // fails.
      smsCodeView.startCountdown();
      BelvilorSdk.getInstance().sendMessageVerifyNewphone(phone,sendCodeCallback);
    } else {
      ToastUtils.showToast(context, context.getString(R.string.phone_format_restrict));
    }
  }

  @Override
  protected void onViewReady(View view) {
    super.onViewReady(view);
    phoneEdit = (EditText) view.findViewById(R.id.et_reset_new_password);
    confirmButton = (TextView) view.findViewById(R.id.tv_reset_password_confirm);

    codeEdit = (EditText) view.findViewById(R.id.et_reset_phone_code_input);
    smsCodeView = (SmsCodeTextView) view.findViewById(R.id.tv_reset_phone_send_message);

    confirmButton.setOnClickListener(v ->
        confirmReset()
    );

    // Both this listener and the plain click listener below call sendSmsCode, which reads the
    // number from phoneEdit, so the phone argument is not used.
    smsCodeView.setOnSmsCodeRequestListener(new SmsCodeTextView.OnSmsCodeRequestListener() {
      @Override
      public void onCancel() {
        
      }

      @Override
      public void onSmsCodeRequest(SmsCodeTextView view, String phone) {
        sendSmsCode();
      }
    });

    smsCodeView.setOnClickListener(v -> {
      // 发送验证码
      sendSmsCode();
    });
  }

  @Override
  protected void onIntentReceived(Intent intent) {
    super.onIntentReceived(intent);
    context = getBaseActivity();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_phone_reset;
  }

  @Override
  public int getTitleResId() {
    return R.string.reset_phone_num;
  }
}
