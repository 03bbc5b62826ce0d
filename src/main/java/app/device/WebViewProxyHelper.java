package app.device;

import android.webkit.WebView;

/**
 * Sends a WebView's traffic through a local HTTP proxy. WebView has no per-view proxy API, so the
 * process-wide proxy properties it reads are set.
 */
public class WebViewProxyHelper {

	/** A port below 1 clears the proxy. */
	public static void setProxy(WebView webView, String host, int port) {
		if (port < 1) {
			for (String scheme : new String[] { "http", "https" }) {
				System.clearProperty(scheme + ".proxyHost");
				System.clearProperty(scheme + ".proxyPort");
			}
		} else {
			for (String scheme : new String[] { "http", "https" }) {
				System.setProperty(scheme + ".proxyHost", host);
				System.setProperty(scheme + ".proxyPort", String.valueOf(port));
			}
		}
		if (webView != null) {
			webView.reload();
		}
	}
}
