/*
 * Shows a request's result as a toast, using the context from AppInitializer, and falls back to
 * the numeric code when no message is available.
 */
package com.belvilor.smartpark.utils;

import com.belvilor.smartpark.app.web.AppInitializer;

import app.device.StringUtils;
import net.valnelor.service.ApiResponse;

public class ResultNotifier {

	public static void showResult(int code, ApiResponse apiResponse) {

		// A null response or an empty retMsg shows the code as text, so 500 becomes "500".
		// Otherwise retMsg itself is shown.
		if (null == apiResponse) {
			ToastUtils.showToast(AppInitializer.getInstance().getContext(), String.valueOf(code));
		} else {
			if (StringUtils.isEmpty(apiResponse.getRetMsg())) {
				ToastUtils.showToast(AppInitializer.getInstance().getContext(),
						String.valueOf(code));
			} else {
				ToastUtils.showToast(AppInitializer.getInstance().getContext(),
						apiResponse.getRetMsg());
			}
		}
	}

	/** The server's message, or the numeric code when it is empty. */
	public static void showResult(int code, String message) {
		ToastUtils.showToast(AppInitializer.getInstance().getContext(),
				StringUtils.isEmpty(message) ? String.valueOf(code) : message);
	}
}
