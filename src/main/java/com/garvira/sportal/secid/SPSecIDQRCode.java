package com.garvira.sportal.secid;

import android.net.Uri;
import android.text.TextUtils;

/**
 * SecID 二维码：本服务器签发的地址 http(s)://host[:port]/...?code=XXX 。
 */
public class SPSecIDQRCode {
	public String code = "";

	/**
	 * Returns null unless the text is a URL of the given host and port (443 when the URL names no
	 * port) that carries a code.
	 */
	public static SPSecIDQRCode recognize(String qrcode, String host, int port) {
		if (TextUtils.isEmpty(qrcode) || TextUtils.isEmpty(host)) {
			return null;
		}
		Uri uri = Uri.parse(qrcode.trim());
		int qrPort = uri.getPort() > 0 ? uri.getPort() : 443;
		if (!host.equalsIgnoreCase(uri.getHost()) || qrPort != port) {
			return null;
		}
		String code = uri.getQueryParameter("code");
		if (TextUtils.isEmpty(code)) {
			return null;
		}
		SPSecIDQRCode result = new SPSecIDQRCode();
		result.code = code;
		return result;
	}
}
