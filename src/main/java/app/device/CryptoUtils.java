package app.device;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Obscures values kept in the app's private storage (saved login data): AES-CBC with a random IV
 * in front, Base64 without line breaks.
 */
public class CryptoUtils {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static SecretKeySpec key() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("sportal.local.store".getBytes("UTF-8"));
		return new SecretKeySpec(digest, 0, 16, "AES");
	}

	/** Empty or null text gives "". */
	public static String encrypt(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
			byte[] out = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/** Text that encrypt did not produce gives "". */
	public static String decrypt(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		try {
			byte[] in = Base64.decode(text, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
