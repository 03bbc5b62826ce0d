package lib.core.net.util;

import app.common.core.util.KeyFormatter;

/**
 * Keys for password encryption.
 */
public final class KeyUtils {

    private KeyUtils() {
    }

    /** The 16-character AES key of a login name (cut, or padded with '0'). */
    public static String generateKey(String loginName) {
        return KeyFormatter.format(loginName);
    }
}
