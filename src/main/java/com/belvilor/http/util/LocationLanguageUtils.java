package com.belvilor.http.util;

import java.util.Locale;

/**
 * The device language sent as the Accept-Language header of every API request.
 */
public final class LocationLanguageUtils {

    private static final LocationLanguageUtils INSTANCE = new LocationLanguageUtils();
    private volatile String language;

    private LocationLanguageUtils() {
    }

    public static LocationLanguageUtils getInstance() {
        return INSTANCE;
    }

    /** Reads the current locale again and returns it as a language tag, such as "zh-CN". */
    public String getLocationLanguage() {
        language = Locale.getDefault().toLanguageTag();
        return language;
    }

    public String headerString() {
        return language == null ? getLocationLanguage() : language;
    }
}
