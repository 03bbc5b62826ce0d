package app.common.core.util;

import java.util.regex.Pattern;

/**
 * Regular-expression checks on text.
 */
public class RegexUtils {

    /** True when the whole of input matches regex; false for a null input. */
    public static boolean matches(CharSequence input, String regex) {
        return input != null && Pattern.matches(regex, input);
    }
}
