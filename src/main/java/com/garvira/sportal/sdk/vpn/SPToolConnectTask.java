/*
 * Probes one URL through a native command and reports the delay to a callback on the main thread,
 * over two passes of run. In the first pass, on whichever thread runs it, mResult is still null:
 * the task sends "tools_probe_connect", formats the result and posts itself to the main thread.
 * The second pass delivers the URL and result, then decrements the shared counter. The task that
 * brings the counter to zero also sends an empty pair to signal that every probe has finished.
 */
package com.garvira.sportal.sdk.vpn;

import android.text.TextUtils;

import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.jni.SPLibBridge;

import app.resources.SdkApplication;
import app.model.PairCallback;
import app.device.IntentUtils;
import app.device.JsonUtils;
import app.device.StringUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 网络测试工具
 */
public class SPToolConnectTask implements Runnable {

	private AtomicInteger mCounter;
	private String mUrl;
	private PairCallback mCallback;

	private String mResult;

	public SPToolConnectTask(AtomicInteger counter, String url, PairCallback callback) {
		mCounter = counter;
		mUrl = url;
		mCallback = callback;

		mResult = null;
	}


	@Override
	public void run() {

		String second;
		String failure;

		if (SdkApplication.isNonChineseLocale()) {
			second = " s";
			failure = "Error";
		} else {
			second = " \u79d2";
			failure = "\u5931\u8d25";
		}

		if (mResult == null) {
			JSONObject jsonObject = new JSONObject();
			JsonUtils.putValue(jsonObject, "url", mUrl);
			final SPMsgRsp msg = SPLibBridge.exeCmdEx("tools_probe_connect", jsonObject);

			if (msg.errcode == 0) {
				// The delay is split into a whole part and a three-digit remainder. For example,
				// 2345 gives "2" + ".345" + " s" = "2.345 s", 3000 gives "3 s", and 0 or a missing
				// value gives the failure text.
				long delay = msg.json.optLong("delay");
				if (delay > 0) {
					mResult = "" + (delay / 1000);
					delay = (delay % 1000);
					if (delay > 0) {
						mResult += "." + String.format(Locale.US, "%03d", delay);
					}
					mResult += second;
				} else {
					mResult = failure;
				}
			} else {
				// The native error message is preferred, and the generic failure text is used only
				// when that message is empty.
				mResult = !TextUtils.isEmpty(msg.errmsg)? msg.errmsg : failure;
			}

			mResult = StringUtils.trimToEmpty(mResult);
			IntentUtils.postToMainThread(this, 1);
		} else {
			try {
				mCallback.onResult(mUrl, mResult);
			} catch (Exception e) {
			}
			// The counter is shared by all tasks in one batch, so it must start at the number of
			// tasks.
			if (mCounter.decrementAndGet() == 0) {
				try {
					mCallback.onResult("", "");
				} catch (Exception e) {
				}
			}
		}
	}
}
