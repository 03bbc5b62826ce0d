package app.file;

import app.common.core.util.RegexUtils;
import app.device.StringUtils;

public final class UrlSchemes {

	public static final String HTTP_PREFIX = "http://";

	public static final String HTTPS_PREFIX = "https://";

	public static final String FTP_PREFIX = "ftp://";

	public static final String ASSETS_PREFIX = "assets://";

	public static final String DRAWABLE_PREFIX = "drawable://";

	public static final String FILE_PREFIX = "file://";

	/**
	 * 包含资源前缀的URL
	 */
	public static String withAssetsPrefix(final String s) {
		return ASSETS_PREFIX + s;
	}

	/**
	 * 包含文件前缀的URL
	 */
	public static String withFilePrefix(final String s) {
		return FILE_PREFIX + s;
	}

	/**
	 * 判断是否为合法的http/https连接
	 *
	 * @param data 待判断的字符串
	 * @return 是否为http/https连接
	 */
	public static boolean isHttpUrl(String data) {
		if (StringUtils.isEmpty(data)) {
			return false;
		}
		
		if (data.startsWith(HTTP_PREFIX) || data.startsWith(HTTPS_PREFIX)) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * 判断是否为合法的本地或内部存储位置
	 *
	 * @param data 待判断的字符串
	 * @return 是否为file连接
	 */
	public static boolean isFileUrl(String data) {
		if (StringUtils.isEmpty(data)) {
			return false;
		}

		return data.startsWith(FILE_PREFIX);
	}

	/**
	 * 判断是否为合法的http/https/ftp连接
	 *
	 * @param data 待判断的字符串
	 * @return 是否为合法的http/https/ftp连接
	 */
	public static boolean isFtpOrHttpUrl(String data) {
		return data.startsWith(FTP_PREFIX) || isHttpUrl(data);
	}

	/**
	 * 是否包含scheme的url
	 *
	 * @param data 待判断的字符串
	 * @return 是否包含scheme的url
	 */
	public static boolean isUrl(String data) {
		return RegexUtils.matches(data, "^[A-Za-z]{1,5}://[\\s\\S]*");
	}

	/**
	 * 去除链接中的File scheme前缀
	 *
	 * @param url 待处理的字符串
	 * @return 去除scheme前缀后的链接
	 */
	public static String stripFilePrefix(final String url) {
		if (url != null && url.startsWith(FILE_PREFIX)) {
			return url.substring(FILE_PREFIX.length());
		} else {
			return url;
		}
	}

	/**
	 * 包含drawable前缀的URL
	 */
	public static String withDrawablePrefix(int imageRes) {
		// The resource id is appended as a decimal integer.
		return DRAWABLE_PREFIX + imageRes;
	}

}
