/*
 * String and byte helpers: null-safe tests and comparisons, wildcard matching, hex encoding and
 * decoding, MD5 and SHA-256 digests printed as hex, UTF-8 checks, byte-sequence removal and date
 * formatting. The digest methods print through bytesToHex, and shortHash feeds the output of
 * sha256 into md5. Many public methods are thin aliases that pass straight to equalsNullSafe,
 * concat, nullToEmpty or md5. The two static date formatters used by formatDate are the only
 * shared state.
 */
package app.device;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class StringUtils {

	/**
	 * Used by formatDate; both format with the device's default locale and time zone.
	 */
	public final static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static String replaceAllOccurrences(String source, String oldSubStr,
			String newSubStr) {
		// Repeats until no occurrence is left, so replacements that form new matches are replaced
		// too: "aaa" with "aa" to "a" becomes "aa", then "a". oldSubStr must not be empty and
		// newSubStr must not contain it, or the loop never ends.
		int hasOldSub = source.indexOf(oldSubStr);
		while (hasOldSub != -1) {
			source = source.replace(oldSubStr, newSubStr);
			hasOldSub = source.indexOf(oldSubStr);
		}
		return source;
	}

	public static boolean matchWildcard(String text, String pattern) {
		// '?' matches one character and '*' any run, including none; empty text or an empty
		// pattern never matches, even against "*".
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pattern)) {
			return false;
		}
		int stringCursor = 0;
		int patternCursor = 0;
		int lastAsteriskIndex = -1;
		int backupCursor = -1;
		while (stringCursor < text.length()) {
			if (patternCursor < pattern.length()
					&& (pattern.charAt(patternCursor) == '?' || pattern
							.charAt(patternCursor) == text.charAt(stringCursor))) {
				stringCursor++;
				patternCursor++;
				continue;
			}
			if (patternCursor < pattern.length()
					&& pattern.charAt(patternCursor) == '*') {
				lastAsteriskIndex = patternCursor++;
				backupCursor = stringCursor;
				continue;
			}
			// On a mismatch, go back to just after the last '*' and let it take one more text
			// character. Example: for "abc" against "a*c", 'a' matches, '*' records index 1, 'c'
			// fails on 'b', so the star takes 'b' and 'c' then matches.
			if (lastAsteriskIndex == -1) {
				return false;
			}
			patternCursor = lastAsteriskIndex + 1;
			backupCursor++;
			stringCursor = backupCursor;
		}
		// Stars at the end can match nothing, so "ab*" matches "ab".
		while (patternCursor < pattern.length()
				&& pattern.charAt(patternCursor) == '*') {
			patternCursor++;
		}
		return patternCursor == pattern.length();
	}

	/***
	 * Get Hex of bytes.
	 */
	public static String bytesToHex(byte[] bits, String delimiter) {
		StringBuilder sb = new StringBuilder();
		delimiter = TextUtils.isEmpty(delimiter) ? "" : delimiter;
		for (int count = 0; count < bits.length; ++count) {
			if (count > 0) {
				sb.append(delimiter);
			}
			// Masking keeps each byte in 0-255, and padding gives two lowercase digits: {0x0A,
			// (byte) 0xFF} with ":" gives "0a:ff".
			String hexString = Integer.toHexString(0xFF & bits[count]);
			if (hexString.length() == 1) {
				sb.append("0");
			}
			sb.append(hexString);
		}
		return sb.toString();
	}

	public static String bytesToHexPlain(byte[] bits) {
		return bytesToHex(bits, "");
	}

	public static String md5(String input) {
		String digest;
		// Null or empty input and any digest failure give ""; otherwise the result is the 32
		// lowercase hex digits of the MD5 of the text's default-charset bytes.
		if (!TextUtils.isEmpty(input)) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(input.getBytes());

				digest = bytesToHexPlain(md.digest())
						.toLowerCase(Locale.ENGLISH);
			} catch (Exception e) {
				digest = "";
			}
		} else {
			digest = "";
		}
		return digest;
	}

	public static String md5(byte[] input) {
		// Same result shape as md5(String): "" for null, empty input or failure.
		if (input != null && input.length > 0) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(input);
				return bytesToHexPlain(md.digest())
						.toLowerCase(Locale.ENGLISH);
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	public static boolean isValidUtf8(byte[] b) {
		// Empty input and all-ASCII input both return false; true needs at least one well-formed
		// multi-byte sequence and no bad one.
		if ((b == null) || (b.length < 1)) {
			return false;
		}
		boolean isUtf8 = true;
		boolean allAsciiFailed = true;
		for (int i = 0; isUtf8 && i < b.length; i++) {
			if ((b[i] & 0x80) == 0) { // we only check those first byte <
										// 0x80
				continue;
			}
			allAsciiFailed = false;
			int charByteCounter = 1; // now think about multi-byte char
										// encoding
			if ((b[i] & 0xE0) == 0xC0) {
				charByteCounter = 2;
			} else if ((b[i] & 0xF0) == 0xE0) {
				charByteCounter = 3;
			} else if ((b[i] & 0xF8) == 0xF0) {
				charByteCounter = 4;
			} else if ((b[i] & 0xFC) == 0xF8) {
				charByteCounter = 5;
			} else if ((b[i] & 0xFE) == 0xFC) {
				charByteCounter = 6;
			} else {
				isUtf8 = false;
				break;
			}
			// Each following byte must have the form 10xxxxxx: {0xC3, 0xA9} passes, {0xC3} fails
			// as cut short, {0xC3, 0x41} fails.
			while (--charByteCounter > 0) {
				i++;
				if (i >= b.length) {
					isUtf8 = false;
					break;
				}
				if ((b[i] & 0xC0) != 0x80) {
					isUtf8 = false;
					break;
				}
			}
		}
		return !allAsciiFailed && isUtf8;
	}

	public static String trimToEmpty(String value) {
		return TextUtils.isEmpty(value) ? "" : value.trim();
	}

	/**
	 * Any failure, null included, gives 0, the same as a real "0".
	 */
	public static int parseIntSafe(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception ex) {
			return 0;
		}
	}

	/** True when the value parses as an int. */
	public static boolean isInteger(String value) {
		// parseInt also throws NumberFormatException for null, so null gives false, as do values
		// outside the int range.
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static long parseLongSafe(String value) {
		try {
			return Long.parseLong(value);
		} catch (Exception ex) {
			return 0l;
		}
	}

	public static String sha256(final String plainText) {
		// Uses the default charset; a null argument throws before the try. The result is 64
		// lowercase hex digits.
		byte[] plainBytes = plainText.getBytes();
		try {
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
			sha256.update(plainBytes);
			return bytesToHexPlain(sha256.digest());
		} catch (NoSuchAlgorithmException nsae) {
			return "";
		}
	}

	public static byte[] hexToBytes(String str) {
		// Always returns 32 bytes taken from the first 64 hex digits; a pair that is missing or
		// not hex leaves its byte 0, so "ff01" gives 0xFF, 0x01 and thirty zeros.
		byte[] bytes = new byte[32];
		for (int i = 0; i < bytes.length; i++) {
			try {
				Integer hex = Integer.parseInt(
						str.substring(2 * i, 2 * i + 2), 16);
				bytes[i] = hex.byteValue();
			} catch (Exception ex) {
			}
		}
		return bytes;
	}

	public static boolean equalsNullSafe(String one, String two) {
		return (one == null) ? two == null : two != null && one.equals(two);
	}

	public static int getIntProperty(Properties properties, String key,
			int defaultValue) {
		try {
			// A missing key throws on toString and, like a non-numeric value, falls back to
			// defaultValue.
			return Integer.parseInt(properties.get(key).toString());
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static String urlEncode(String value) {
		try {
			// Form encoding in UTF-8, so a space becomes "+"; on failure the input comes back
			// unchanged.
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception ex) {
		}
		return value;
	}

	public static String unescapeHex(String str) {
		if (str.indexOf("\\x") != -1) {
			byte backSlash = "\\".getBytes()[0];
			// Splits on backslashes; a part starting with 'x' gives one byte from up to two hex
			// digits followed by its other characters, and other parts get their backslash back.
			// Example: "a\x41b" gives "aAb". The bytes are decoded with the default charset.
			String[] parts = str.split("\\\\");
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			for (int i = 0; i < parts.length; i++) {
				try {
					// Empty parts, from adjacent or trailing backslashes, throw on charAt and are
					// dropped along with their backslash.
					if (parts[i].charAt(0) == 'x') {
						buffer.write(Integer.decode(
								"0"
										+ parts[i].substring(0,
												Math.min(3, parts[i].length())))
								.byteValue());
						if (parts[i].length() > 3) {
							buffer.write(parts[i].substring(3).getBytes());
						}
					} else {
						if (i > 0) {
							buffer.write(backSlash);
						}
						buffer.write(parts[i].getBytes());
					}
				} catch (Exception ex) {
					// do nothing
				}
			}
			str = new String(buffer.toByteArray());
		}
		return str;
	}

	public static String shortHash(String original) {
		// sha256 yields 64 hex digits, so 64 / 64 * 29 is 29: the result is the MD5 of the first
		// 29 hex digits of the SHA-256, 32 hex digits in all.
		String sha256 = sha256(original);
		if (sha256.length() == 64) {
			return md5(sha256.substring(0, sha256.length() / 64 * 29));
		}
		return "";
	}

	public static String ellipsize(String value, int length) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		// The result has at most length characters and ends in "...": "abcdefgh" with 6 gives
		// "abc..."; length must be at least 3 when the input is longer.
		return value.length() <= length ? value : value.substring(0,
				length - 3) + "...";
	}

	// UTF-8 encoding of the replacement character U+FFFD
	public static final byte[] UTF8_REPLACEMENT_CHAR = new byte[] { (byte) 0xEF,
			(byte) 0xBF, (byte) 0xBD };

	/**
	 * A null sequence means the UTF-8 replacement character; the sequence must not be empty, since
	 * a zero-length match moves i back by one and the loop never moves on.
	 */
	public static byte[] removeSequence(byte[] bytes, byte[] sequence) {
		if (sequence == null) {
			sequence = UTF8_REPLACEMENT_CHAR;
		}
		ByteBuffer bb = ByteBuffer.allocate(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			// Each match is skipped whole and matches do not overlap: {0x41, 0xEF, 0xBF, 0xBD,
			// 0x42} gives {0x41, 0x42}.
			if (i <= bytes.length - sequence.length
					&& regionMatches(bytes, i, sequence, 0, sequence.length)) {
				i += sequence.length - 1;
				continue;
			}
			bb.put(bytes[i]);
		}
		// position counts the bytes kept, so the copy has exactly that length.
		byte[] b = new byte[bb.position()];
		bb.rewind();
		bb.get(b);
		return b;
	}

	public static boolean regionMatches(byte[] source, int sourceOffset,
			byte[] pattern, int patternOffset, int patternLength) {
		// There is no bounds check: callers must keep sourceOffset + patternLength within source,
		// as removeSequence does.
		for (int i = 0; i < patternLength; i++) {
			if (source[sourceOffset + i] != pattern[patternOffset + i]) {
				return false;
			}
		}
		return true;
	}

	public static String join(CharSequence delimiter,
			Iterable<? extends CharSequence> tokens) {
		StringBuilder sb = new StringBuilder();
		boolean firstTime = true;
		// The delimiter goes only between tokens; an empty iterable gives "".
		for (CharSequence token : tokens) {
			if (firstTime) {
				firstTime = false;
			} else {
				sb.append(delimiter);
			}
			sb.append(token);
		}
		return sb.toString();
	}

	public static String formatDate(long time, boolean noTime) {
		Date date = new Date(time);
		SimpleDateFormat format = noTime ? DATE_FORMAT : DATE_TIME_FORMAT;
		return format.format(date);
	}

	public static String getBlank(String s) {
		return "";
	}

	public static boolean isEmpty(CharSequence value) {
		return value == null || value.length() == 0;
	}

	/** Null, empty or only whitespace. */
	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isNullOrBlank(String value) {
		return isBlank(value);
	}

	public static int length(String value) {
		return value == null ? 0 : value.length();
	}

	/** Null-safe equality: two nulls are equal, a null and a string are not. */
	public static boolean isEqual(String one, String two) {
		return equalsNullSafe(one, two);
	}

	public static boolean isEquals(String one, String two) {
		return equalsNullSafe(one, two);
	}

	public static boolean equals(String one, String two) {
		return equalsNullSafe(one, two);
	}

	public static boolean isSame(String one, String two) {
		return equalsNullSafe(one, two);
	}

	/** Null sorts before any string. */
	public static int compare(String one, String two) {
		// Two nulls compare as 0.
		if (one == null || two == null) {
			return one == two ? 0 : (one == null ? -1 : 1);
		}
		return one.compareTo(two);
	}

	public static boolean matches(String text, String regex) {
		// String.matches needs the whole text to match; a null argument gives false.
		return text != null && regex != null && text.matches(regex);
	}

	public static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	/** Never null: null gives "", other text is trimmed. */
	public static String normalize(String value) {
		return value == null ? "" : value.trim();
	}

	public static String format(String value) {
		return nullToEmpty(value);
	}

	public static String formatCount(int count) {
		return String.valueOf(count);
	}

	/** Joins the parts with no separator; null parts are skipped. */
	public static String concat(String... parts) {
		StringBuilder sb = new StringBuilder();
		if (parts != null) {
			for (String part : parts) {
				if (part != null) {
					sb.append(part);
				}
			}
		}
		return sb.toString();
	}

	public static String join(String... parts) {
		return concat(parts);
	}

	public static String joinPaths(String... parts) {
		return concat(parts);
	}

	/** The text after the last '/', or the whole text; "" for null. */
	public static String getFileName(String path) {
		String value = nullToEmpty(path);
		// lastIndexOf is -1 when there is no slash, so the whole text is kept; "a/b/c.txt" gives
		// "c.txt", and a trailing slash gives "".
		return value.substring(value.lastIndexOf('/') + 1);
	}

	/** A name safe for a file: the MD5 of the text. */
	public static String toFileName(String value) {
		return md5(value);
	}

	public static String toKey(String value) {
		// Same MD5 as toFileName, so equal inputs give equal keys; null or empty input gives "".
		return md5(value);
	}

	public static String randomString(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		java.util.Random random = new java.util.Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is drawn on its own from 26 lowercase letters and 10 digits; a length
			// of 0 or less gives "".
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
