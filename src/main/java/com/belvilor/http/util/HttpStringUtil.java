package com.belvilor.http.util;

import java.security.SecureRandom;

/**
 * String helpers of the HTTP layer and the holder of the session's access and refresh tokens.
 */
public final class HttpStringUtil {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String accessToken = "";
    private static volatile String refreshToken = "";

    private HttpStringUtil() {
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String token) {
        accessToken = token == null ? "" : token;
    }

    public static String getRefreshToken() {
        return refreshToken;
    }

    public static void setRefreshToken(String token) {
        refreshToken = token == null ? "" : token;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String appendStr(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * The value after key (such as "nonce=") in a header like WWW-Authenticate, up to the next
     * comma, without quotes; "" when the header or the key is missing.
     */
    public static String getValueFromHeader(String header, String key) {
        if (isEmpty(header)) {
            return "";
        }
        int start = header.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        int end = header.indexOf(',', start);
        return header.substring(start, end < 0 ? header.length() : end).trim().replace("\"", "");
    }

    /** A random hex block, used as the digest opaque when the server sent none. */
    public static String randomDigestBlock() {
        return Long.toHexString(RANDOM.nextLong());
    }
}
