/*
 * Encrypts a password string with AES and returns the cipher bytes as single-line Base64 text, and
 * decrypts that text back; both directions must be given the same key.
 */
package com.belvilor.towerlibrary.protocol.user2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of a password with a 16-character key, as Base64 text.
 */
public class AesUtils {

    private AesUtils() {
    }

    public static String encryptPassword(String password, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used as the AES key as they stand, so they must number 16, 24
        // or 32 or init throws; PKCS5 padding lets a password of any length fill whole blocks.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptPassword(String encrypted, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
