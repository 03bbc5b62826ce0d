/*
 * Keeps a minimal lifecycle: init stores the context and sets initialized to true, while release
 * clears only the flag and keeps the context.
 */
package com.belvilor.app.core.base;

import android.content.Context;

/**
 * 基础App组件类(主要用于App内部组件初始化)
 *
 */
public class BaseComponent implements ComponentLifecycle {

	/**
	 * 上下文
	 */
	protected Context context;

	/**
	 * 初始化标识(true=初始化完成)
	 */
	protected boolean initialized = false;

	/**
	 * 销毁
	 */
	@Override
	public void release() {
		this.initialized = false;
	}

	/**
	 * 初始化
	 *
	 * @param context
	 */
	@Override
	public void init(Context context) {
		this.initialized = true;
		this.context = context;
	}
}
