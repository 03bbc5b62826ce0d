/*
 * Copies screen-on and screen-off broadcasts into the shared ScreenState singleton; any other
 * action is only logged.
 */
package sdk.core.app.device.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.file.LogUtils;

/**
 * 屏幕广播监听
 */
public class ScreenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtils.info("action: " + action);
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			ScreenState.getInstance().setScreenOn(true);
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			ScreenState.getInstance().setScreenOn(false);
		}
	}
}
