package com.belvilor.app.core.base;

/**
 * 刷新接口
 *
 */
public interface Refreshable {

	/**
	 * 刷新数据
	 */
	void refresh();
}
