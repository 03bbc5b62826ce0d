package com.belvilor.smartpark.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of single Chinese characters, upper case without tones.
 */
public final class PinyinUtil {

    private static final PinyinUtil INSTANCE = new PinyinUtil();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinUtil() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static PinyinUtil getInstance() {
        return INSTANCE;
    }

    public boolean isChinese(char ch) {
        return Character.UnicodeScript.of(ch) == Character.UnicodeScript.HAN;
    }

    /** The first reading of the character; the character itself when it has none. */
    public String toPinyin(char ch) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // falls through to the character itself
        }
        return String.valueOf(ch);
    }
}
