/*
 * Abstract service base that logs lifecycle and memory callbacks before passing each one to
 * Service. Creation and destruction log the concrete subclass, while the low-memory, task-removed
 * and trim callbacks log BaseService itself.
 */
package com.belvilor.app.core.base;

import android.app.Service;
import android.content.Intent;

import app.file.LogUtils;

/**
 * 服务基类
 *
 * 日志输出
 *
 */
public abstract class BaseService extends Service {

	@Override
	public void onCreate() {
		// Logs the concrete subclass, so each service logs its own name.
		LogUtils.logClassName(getClass());
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		LogUtils.logClassName(getClass());
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		// Logs the fixed base class, so every subclass reports the same name here.
		LogUtils.logClassName(BaseService.class);
		super.onLowMemory();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		LogUtils.logClassName(BaseService.class);
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onTrimMemory(int level) {
		LogUtils.logClassName(BaseService.class);
		super.onTrimMemory(level);
	}
}
