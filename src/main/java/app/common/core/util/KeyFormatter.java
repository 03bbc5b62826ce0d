package app.common.core.util;

/**
 * Fits a key to the 16 characters of an AES-128 key: longer keys are cut, shorter ones padded with '0'.
 */
public final class KeyFormatter {

    private static final int KEY_LENGTH = 16;

    private KeyFormatter() {
    }

    public static String format(String key) {
        StringBuilder builder = new StringBuilder(key == null ? "" : key);
        while (builder.length() < KEY_LENGTH) {
            builder.append('0');
        }
        return builder.substring(0, KEY_LENGTH);
    }
}
