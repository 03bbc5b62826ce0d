/*
 * Settings screen with one slide switch for push messages. When the view is ready, the switch
 * takes its state from GetuiManager, and each toggle turns push on or off through GetuiManager and
 * saves the choice under the ALARM_MSG_PUSH preference. The context for these calls is the host
 * activity, taken in onIntentReceived.
 */
package com.belvilor.smartpark.ui.module.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.getui.GetuiManager;
import com.belvilor.smartpark.widget.view.SlidButton;

public class InfoSettingFragment extends BaseFragment2 {

  /**
   * 推送信息开关
   */
  private SlidButton pushSwitch;

  /**
   * Host activity, assigned in onIntentReceived and passed to every GetuiManager call here.
   */
  private Context context;

  private boolean pushEnabled;

  @Override
  protected void onViewReady(View view) {
    super.onViewReady(view);
    pushSwitch = (SlidButton) view.findViewById(R.id.fragment_info_setting_sb_getui);
    // 刷新开关状态
    refreshPushState();
    pushSwitch.setOnChangedListener(new SlidButton.OnChangedListener() {

      @Override
      public void onChanged(boolean checked) {
        if (checked) {
          GetuiManager.getInstance().enablePush(context);
        } else {
          GetuiManager.getInstance().disablePush(context);
        }
        // 保存开关状态
        PreferenceStore.getInstance().putBoolean("ALARM_MSG_PUSH", checked);
      }
    });
  }

  @Override
  protected void onIntentReceived(Intent intent) {
    super.onIntentReceived(intent);
    context = getActivity();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_info_setting;
  }
  
  private void refreshPushState() {
    // Reads the live state from GetuiManager rather than the saved ALARM_MSG_PUSH preference, so
    // the switch shows what the push service reports.
    pushEnabled = GetuiManager.getInstance().isPushOn(context);
    pushSwitch.setChecked(pushEnabled);
  }

  @Override
  public int getTitleResId() {
    return R.string.me_info_type;
  }
}
