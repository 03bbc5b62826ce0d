package com.belvilor.http.authentication;

/**
 * 认证类型
 *
 */
public interface HttpAuthenticationType {
	/**
	 * 模式一，使用digest
	 */
	int MODE_ONE = 0;
	/**
	 * 模式二，使用账号和密码
	 */
	int MODE_TWO = 1;
	/**
	 * 模式三，使用token
	 */
	int MODE_THREE = 2;
}
