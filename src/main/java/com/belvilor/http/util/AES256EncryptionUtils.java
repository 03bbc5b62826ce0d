package com.belvilor.http.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 decryption of values the platform sends encrypted (Base64 text, ECB, PKCS5 padding; the
 * key is the text's UTF-8 bytes, 32 for AES-256).
 */
public final class AES256EncryptionUtils {

    private AES256EncryptionUtils() {
    }

    /** The plain text, or "" when the data can't be decrypted with the key. */
    public static String decryptAES256(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
