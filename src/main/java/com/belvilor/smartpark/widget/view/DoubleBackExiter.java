/*
 * Implements press-back-twice-to-exit. The first press arms a flag, shows a hint toast and
 * schedules the flag's reset after three seconds; a second press while armed tears down app-wide
 * state and finishes the activity.
 */
package com.belvilor.smartpark.widget.view;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.timer.RepeatingTask;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.app.download.DownloadManager;
import com.belvilor.smartpark.AppComponent;
import com.belvilor.smartpark.utils.ToastUtils;
import com.garvira.sportal.sdk.SPVPNClient;

/**
 * 双击退出工具类
 */

public class DoubleBackExiter {

  /**
   * 返回键响应延时时间，3秒钟
   */
  private static final int DOUBLE_BACK_DELAY_MS = 3 * 1000;

  private boolean backPressed = false;

  /**
   * 处理返回事件，如果两次返回键间隔时间过短，则执行OS退出事件
   *
   * @param activity 当前依附Activity
   */
  public void onBackPressed(@NonNull Activity activity) {
    // Teardown runs before finish: SPVPNClient logout, clearing the shared AppConfig, then
    // cancelling repeating tasks and downloads.
    if (backPressed) {
      SPVPNClient.logout();
      AppConfig.setSharedInstance(null);
      RepeatingTask.cancelAll();
      DownloadManager.getInstance().cancelAll();

      activity.finish();
    } else {
      backPressed = true;

      ToastUtils.showToastRes(activity, R.string.common_double_back_tip);

      // 设置延时时间(该时间内再次按下则标记为退出)
      AppComponent.getInstance().getHandler().postDelayed(new Runnable() {
        @Override
        public void run() {
          backPressed = false;
        }
      }, DOUBLE_BACK_DELAY_MS);
    }
  }
}
