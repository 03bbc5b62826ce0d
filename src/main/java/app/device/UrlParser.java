package app.device;

import android.text.TextUtils;

import java.net.URL;

/**
 * Reads a gateway address typed as a URL or as a bare "host[:port][/path]" (taken as https).
 */
public class UrlParser {

	/** Returns null for empty or malformed text. */
	public static URL parse(String text) {
		String s = StringUtils.trimToEmpty(text);
		if (TextUtils.isEmpty(s)) {
			return null;
		}
		if (!s.contains("://")) {
			s = "https://" + s;
		}
		try {
			return new URL(s);
		} catch (Exception e) {
			return null;
		}
	}

	public static URL parseUrl(String text) {
		return parse(text);
	}
}
