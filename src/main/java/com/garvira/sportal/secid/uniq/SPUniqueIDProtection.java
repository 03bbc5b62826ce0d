/*
 * Coordinates checks by gesture or face ID: it reports which methods are set up, starts the check
 * activity and routes its result back to the caller's callback. One static request id and callback
 * pair is shared, so each start replaces the previous one, and results carrying another id are
 * ignored. The biometric implementation class is loaded by reflection, so every method still runs
 * when it is absent.
 */
package com.garvira.sportal.secid.uniq;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.garvira.sportal.sdk.gesture.SPBiometrics;
import com.garvira.sportal.sdk.gesture.SPGestureData;

import app.device.FileUtils;

import java.lang.reflect.Method;

public class SPUniqueIDProtection {

	public static final int FLAG_NONE      = 0;
	public static final int FLAG_GESTURE   = 0x01;
	public static final int FLAG_FACE_ID   = 0x02;
	public static final int FLAG_VOICE_FP  = 0x04;
	/**
	 * Covers every bit, so reset with FLAG_ALL clears gesture and biometric data alike.
	 */
	public static final int FLAG_ALL       = 0xff;

	public static final int RESULT_CREATE  = 1;
	public static final int RESULT_SUCC    = 2;
	public static final int RESULT_FAIL    = 3;
	public static final int RESULT_CANCEL  = 4;
	public static final int RESULT_SWITCH  = 5;

	public static interface ProtectionCallback {

		/**
		 * 当用户完成业务密码验证后回调
		 * @param type 校验类型（手势/面容/声纹）
		 * @param retCode 校验结果代码
		 * @return true - 销毁回调接口
		 */
		public boolean onProtectionCallback(int type, int retCode);
	}

	private static long                mReqID = 0;
	private static ProtectionCallback  mCallback = null;

	/**
	 * 获取已配置的业务密码类型
	 * @param context 上下文
	 * @return 密码类型
	 */
	public static int getConfigFlags(final Context context) {

		// The biometric module is initialised first, so hasFaceID below reflects its state.
		initialize(context);

		int flag = SPUniqueIDProtection.FLAG_NONE;

		// Bits are ORed together: a gesture password plus face ID gives 0x01 | 0x02 = 3.
		if (SPGestureData.hasPassword(context)) {
			flag |= SPUniqueIDProtection.FLAG_GESTURE;
		}
		if (SPBiometrics.hasFaceID) {
			flag |= SPUniqueIDProtection.FLAG_FACE_ID;
		}
		return flag;
	}

	/**
	 * 启动业务密码验证界面
	 * @param context 上下文
	 * @param authFlags 可选的验证方式
	 * @param callback 验证结果回调
	 */
	public static void start(Context context, int authFlags, ProtectionCallback callback) {

		initialize(context);

		try {
			// Clearing before the launch means no result arrives for the old request while the new
			// one starts. The id and callback are stored only after startActivity succeeds, and
			// the launch time in milliseconds doubles as the id.
			mReqID = 0;
			mCallback = null;

			Intent intent = new Intent(context, SPUniqueIDPassActvity.class);
			intent.putExtra(SPUniqueIDPassActvity.KEY_AUTHREQ_FLAGS, authFlags);
			long currentTime = System.currentTimeMillis();
			intent.putExtra(SPUniqueIDPassActvity.KEY_AUTHREQ_ID, currentTime);
			context.startActivity(intent);

			mReqID = currentTime;
			mCallback = callback;

		} catch (Exception e) {
			if (e instanceof ActivityNotFoundException) {
				// pass
			}
			// A failed launch reports FLAG_ALL with RESULT_FAIL straight to the caller instead of
			// through the activity.
			callback.onProtectionCallback(SPUniqueIDProtection.FLAG_ALL, SPUniqueIDProtection.RESULT_FAIL);
		}
	}

	public static boolean onProtectResult(long reqid, int resultFlag, int resultCode) {

		// A callback that returns true is released, so further results for that id are dropped;
		// returning false keeps it for later results. An exception from the callback gives false
		// and keeps it.
		if (reqid == mReqID && mCallback != null) {
			try {
				if (mCallback.onProtectionCallback(resultFlag, resultCode)) {
					mCallback = null;
					return true;
				}
			} catch (Exception e) { }
		}
		return false;
	}

	/**
	 * 重置业务密码验证方式
	 * @param context 上下文
	 * @param flags 重置类型
	 */
	public static void reset(Context context, int flags) {

		if ((flags & FLAG_GESTURE) > 0) {
			SPGestureData.setPassword(context, "");
		}

		// Face ID and voiceprint share one reset: the "spbm.conf" object is overwritten with "{}"
		// and the implementation's reset is called if the class exists.
		if ((flags & (FLAG_FACE_ID | FLAG_VOICE_FP)) > 0) {
			FileUtils.writeObject(context, "spbm.conf", "{}");
			try {
				Class<?> clss = Class.forName("com.garvira.biometrics.SPBiometricsImpl");
				Method method = clss.getMethod("reset", Context.class);
				method.invoke(null, context);
			} catch (Throwable throwable) { }
		}
	}

	/**
	 * Any Throwable is swallowed, so a missing biometrics class leaves these methods working with
	 * gesture only.
	 */
	private static void initialize(final Context context) {
		try {
			Class<?> clss = Class.forName("com.garvira.biometrics.SPBiometricsImpl");
			Method method = clss.getMethod("initialize", Context.class);
			method.invoke(null, context);
		} catch (Throwable throwable) { }
	}
}
