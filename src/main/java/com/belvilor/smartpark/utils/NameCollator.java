package com.belvilor.smartpark.utils;

import java.text.Collator;
import java.util.Locale;

/**
 * Orders names as the Chinese locale does (by pinyin), with null names first.
 */
public final class NameCollator {

    private static final NameCollator INSTANCE = new NameCollator();

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    public static NameCollator getInstance() {
        return INSTANCE;
    }

    public int compare(String lhs, String rhs) {
        if (lhs == null || rhs == null) {
            return lhs == null ? (rhs == null ? 0 : -1) : 1;
        }
        return collator.compare(lhs, rhs);
    }
}
