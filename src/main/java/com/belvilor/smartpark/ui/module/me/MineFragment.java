/*
 * Builds the "mine" tab. Its entries are routed through one onClick switch: they open other
 * setting screens in PlaceHolderActivity, toggle an inline hardware-decoding panel, edit the PTZ
 * speed, check for updates or log out. The hardware-decoding checkbox is restored from
 * AppSettings2 and writes back through onCheck. Logout and clear-cache both call the SDK logout,
 * then clear the token and the privacy flag before handing off to AccountManager. They differ only
 * in the final AccountManager call. The layout is inflated once and the cached view is returned by
 * later onCreateView calls.
 */
package com.belvilor.smartpark.ui.module.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.AppUpdate;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.dialog.InputDialog;
import com.belvilor.smartpark.account.AccountManager;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.getui.GetuiManager;
import com.belvilor.smartpark.ui.module.alarm.AlarmSettingFragment;
import com.belvilor.smartpark.ui.module.record.VideoTimeLineView;
import com.belvilor.smartpark.utils.MessageSender;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.utils.TokenManager;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.gc.materialdesign.views.CheckBox;

import app.file.LogUtils;
import app.device.StringUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MineFragment extends BaseFragment2 implements View.OnClickListener , CheckBox.OnCheckListener {

  private CheckBox hardCheckBox;
  private FrameLayout layoutHardOpen;

  private VideoTimeLineView timeLineView;

  private TextView clearCacheView;

  /**
   * Host activity, set in onIntentReceived. It is used for strings in the PTZ dialog and for the
   * AccountManager calls after logout.
   */
  private Context context;

  /**
   * Root view cached by onCreateView and returned on later calls.
   */
  private View rootView;

  /**
   * Wires every clickable entry to this fragment's onClick and sets up the checkbox, the version
   * label, the clear-cache entry and the timeline.
   */
  private void initView(View view) {
    getBaseActivity().setBackBtnVisible(true);
    TextView streamType = (TextView) view.findViewById(R.id.tv_stream_type);
    TextView hard = (TextView) view.findViewById(R.id.tv_hard);
    hardCheckBox = (CheckBox) view.findViewById(R.id.check_hard_open);
    layoutHardOpen = (FrameLayout) view.findViewById(R.id.layout_hard_open);
    // The tags hold a Boolean that onClick reads. For tv_hard it records whether the hardware
    // panel is showing, and it starts as hidden.
    streamType.setTag(false);
    hard.setTag(false);
    // The checkbox is filled half a second later. Its state is set before the listener is
    // attached, so restoring it cannot reach onCheck and write the same value back.
    view.postDelayed(new Runnable() {
      @Override
      public void run() {
        LogUtils.debug("########Runnable########");
        hardCheckBox.setChecked(AppSettings2.getInstance().isHardOpen());
        hardCheckBox.setOncheckListener(MineFragment.this);
      }
    }, 500);
    LogUtils.debug("########initView########");
    streamType.setOnClickListener(this);
    hard.setOnClickListener(this);
    view.findViewById(R.id.tv_login_exit).setOnClickListener(this);
    view.findViewById(R.id.ll_check_update).setOnClickListener(this);
    view.findViewById(R.id.tv_about).setOnClickListener(this);
    view.findViewById(R.id.tv_snap_manager).setOnClickListener(this);
    view.findViewById(R.id.tv_ptz_speed).setOnClickListener(this);
    view.findViewById(R.id.tv_alarm_setting).setOnClickListener(this);
    view.findViewById(R.id.tv_change_password).setOnClickListener(this);
    view.findViewById(R.id.tv_info_type).setOnClickListener(this);
    view.findViewById(R.id.tv_userinfo).setOnClickListener(this);
    view.findViewById(R.id.tv_snap_setting).setOnClickListener(this);
    view.findViewById(R.id.tv_safe).setOnClickListener(this);
    clearCacheView = (TextView) view.findViewById(R.id.tv_login_clear_cache);
    // The clear-cache entry is shown and gets a listener only when these two fixed strings compare
    // equal. Otherwise it is hidden and not clickable.
    if(StringUtils.isEqual("clienta", "clientc")) {
      clearCacheView.setVisibility(View.VISIBLE);
      clearCacheView.setOnClickListener(this);
    } else{
      clearCacheView.setVisibility(View.GONE);
    }
    String versionName = AppConfig.getVersionName();
    // Keeps at most the first five characters, so a version such as 1.2.34 is shown as v1.2.3. A
    // null or empty version gives an empty label.
    if (versionName != null && versionName.length() > 5) {
      versionName = versionName.substring(0, 5);
    }
    TextView versionNameTextView = (TextView) view.findViewById(R.id.tv_version_name);
    versionNameTextView.setText(
        StringUtils.isEmpty(versionName) ? "" : ("v" + versionName));
    // 录像时间条
    timeLineView = (VideoTimeLineView) view.findViewById(R.id.view_time_line);
    // 注册回放时间条事件监听器
    timeLineView.setOnTimeSelectListener(new EmptyTimeSelectListener());
  }

  /**
   * 清除缓存对话框
   */
  private void showClearCacheDialog() {
    // Confirming logs out on the server. Whatever the result, the callback sends flag 1002 with
    // the success value, drops the stored token and resets the privacy-prompt flag, then calls
    // AccountManager.logout. Cancelling changes nothing.
    showMessageDialog(R.string.module_clear_cache_tip, new ConfirmCallback() {
      @Override
      public void onConfirm(Dialog dialog) {
        // 注销
        BelvilorSdk.getInstance().userLogout(GetuiManager.getInstance().getClientId(), AppConfig.getSharedInstance().getSessionId(),
            (isSuccess, code, response) -> {
              if (isSuccess) {
                MessageSender.sendFlag(1002, true);
              } else {
                MessageSender.sendFlag(1002, false);
              }
              TokenManager.getInstance().clearToken();
              // 清除隐私协议弹窗标识
              PreferenceStore.getInstance().putBoolean("check_privacy", false);
              AccountManager.getInstance().logout(context);
            });
      }

      @Override
      public void onCancel(Dialog dialog) {
        // do nothing
      }
    });
  }

  /**
   * 退出对话框
   */
  private void showLogoutDialog() {
    // Same sequence as the clear-cache dialog, but it ends with AccountManager.switchAccount
    // instead of logout.
    showMessageDialog(R.string.module_logout_tip, new ConfirmCallback() {
      @Override
      public void onConfirm(Dialog dialog) {
        // 注销
        BelvilorSdk.getInstance().userLogout(GetuiManager.getInstance().getClientId(), AppConfig.getSharedInstance().getSessionId(),
            (isSuccess, code, response) -> {
              if (isSuccess) {
                MessageSender.sendFlag(1002, true);
              } else {
                MessageSender.sendFlag(1002, false);
              }
              TokenManager.getInstance().clearToken();
              // 清除隐私协议弹窗标识
              PreferenceStore.getInstance().putBoolean("check_privacy", false);
              AccountManager.getInstance().switchAccount(context);
            });
      }

      @Override
      public void onCancel(Dialog dialog) {
        // do nothing
      }
    });
  }

  @Override
  public void onClick(View v) {
    // Dispatches every click registered in initView by view ID. An ID that is not listed does
    // nothing.
    switch (v.getId()) {
      case R.id.tv_userinfo://用户信息设置
        PlaceHolderActivity.startFragment(UserInfoFragment.class);
        break;
      case R.id.tv_stream_type://码流设置
        PlaceHolderActivity.startFragment(StreamSettingFragment.class);
        break;
      case R.id.tv_hard:
        // Flips the panel. A tag of false shows it and stores true; the next click hides it and
        // stores false again.
        boolean isCheck = (boolean) v.getTag();
        layoutHardOpen.setVisibility(isCheck? View.GONE:View.VISIBLE);
        v.setTag(!isCheck);
        break;
      case R.id.tv_login_exit://退出
        showLogoutDialog();
        break;
      case R.id.ll_check_update://检查更新
        new AppUpdate().getAppUpdateInfo(true);
        break;
      case R.id.tv_about://关于信息
        PlaceHolderActivity.startFragment(AboutFragment.class);
        break;
      case R.id.tv_snap_manager://抓拍管理
        PlaceHolderActivity.startFragment(SnapListFragment.class);
        break;
      case R.id.tv_ptz_speed://云台设置
        // The prompt is the one-to-ten input hint with the current PTZ speed from AppSettings2
        // formatted into it.
        String contPtzGuide = String.format(Locale.getDefault(),
            context.getString(R.string.module_speed_input_one_ten), AppSettings2.getInstance().getPtzContParam2());
        InputDialog dialog = new InputDialog(getActivity(), context.getString(R.string.module_speed_set), contPtzGuide,
            new ConfirmCallback() {
              @Override
              public void onConfirm(Dialog dialog) {
                // Blank input returns without saving or warning.
                String speed = ((InputDialog) dialog).getInputText().toString().trim();
                if (StringUtils.isEmpty(speed)) {
                  return;
                }
                // Accepts only whole numbers from 1 to 10. "7" and "10" are saved, while "0", "11"
                // or "5.5" show the range toast and leave the setting unchanged.
                Pattern pattern = Pattern.compile("^([1-9]|10)$");
                Matcher matcher = pattern.matcher(speed);
                if (matcher.find()) {
                  AppSettings2.getInstance().setPtzContParam2(Integer.parseInt(speed));
                } else {
                  ToastUtils.showToast(getActivity(), context.getString(R.string.module_input_one_ten_integer));
                }
              }

              @Override
              public void onCancel(Dialog dialog) {
                // do nothing
              }
            });
        dialog.show();
        break;
      case R.id.tv_alarm_setting://预警设置
        PlaceHolderActivity.startFragment(AlarmSettingFragment.class);
        break;
      case R.id.tv_change_password://修改密码
        // The empty Intent carries no PASSWORD_CHANGE_TYPE extra.
        PlaceHolderActivity.startFragment(PasswordChangeFragment.class, new Intent());
        break;
      case R.id.tv_info_type://信息设置
        PlaceHolderActivity.startFragment(InfoSettingFragment.class);
        break;
      case R.id.tv_safe:
        PlaceHolderActivity.startFragment(SafeFragment.class);
        break;
      case R.id.tv_login_clear_cache:
        showClearCacheDialog();
        break;
      case R.id.tv_snap_setting:
        PlaceHolderActivity.startFragment(SnapSettingFragment.class);
        break;
    }
  }

  @Override
  public void onCheck(CheckBox cb, boolean isChecked) {
    // Only the hardware-decoding checkbox is handled, and its new state is stored in AppSettings2.
    if(cb == hardCheckBox) {
      AppSettings2.getInstance().setHardOpen(isChecked);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // 复用已创建的布局
    View layout = rootView;
    if (layout != null) {
      return layout;
    }
    return rootView = super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  protected void onIntentReceived(Intent bundle){
    super.onIntentReceived(bundle);
    context = getBaseActivity();
  }

  @Override
  protected void onViewReady(View view){
    super.onViewReady(view);
    initView(view);
  }

  /**
   * 空事件监听类
   */
  private class EmptyTimeSelectListener implements VideoTimeLineView.OnTimeSelectListener {

    @Override
    public void onTimeSelected(long unixtime) {
      // do nothing
    }

    @Override
    public void onCenterChanged(long newCenterUnix) {
      // do nothing
    }
  }


  @Override
  protected int getLayoutId() {
    return R.layout.fragment_module_mine;
  }

  @Override
  public int getTitleResId() {
    return R.string.main_bottom_tab_mine;
  }
}
