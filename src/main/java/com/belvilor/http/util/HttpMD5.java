/*
 * Hashes text with MD5 for the digest authentication and returns it as lower-case hex.
 */
package com.belvilor.http.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lower-case hex, for the digest authentication.
 */
public final class HttpMD5 {

    private HttpMD5() {
    }

    public static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            // Hashes the UTF-8 bytes and prints each byte as two hex digits with %02x, so the
            // 16-byte digest gives 32 characters; for example, byte -1 prints as ff.
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
