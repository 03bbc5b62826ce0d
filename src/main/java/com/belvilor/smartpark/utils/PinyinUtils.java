package com.belvilor.smartpark.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 拼音工具类
 */
public class PinyinUtils {

    /**
     * 存放拼音结果
     */
    public static StringBuffer buffer = new StringBuffer();

    /**
     * 输出拼音结果
     *
     * @param s 输入中文
     * @return 拼音
     */
    public static String toPinyin(String s) {
        // Every method clears this shared buffer first and returns a String copy of it, so a
        // returned result does not change on later calls.
        buffer.setLength(0);
        char[] chars = s.toCharArray();//转换为char数组
        // 输出设置，大小写，音标方式
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < chars.length; i++) {
            // Characters above 128 are looked up with the format set on defaultFormat, and the
            // first reading is kept; one without a reading is copied as is. Others, 128 included,
            // are copied as is. If the lookup throws, the character is left out.
            if (chars[i] > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(chars[i], defaultFormat);
                    buffer.append(temp != null ? temp[0] : String.valueOf(chars[i]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                buffer.append(chars[i]);
            }
        }
        return buffer.toString();
    }

    /**
     * 获取汉字首字母
     *
     * @param s 传入字符串
     * @return 首字母
     */
    public static String getPinyinInitial(String s) {
        buffer.setLength(0);
        // Only the first character is looked up, through PinyinHelper without a format. An empty string
        // throws. A null result keeps the character as is.
        char chars = s.charAt(0);
        String[] temp = PinyinHelper.toHanyuPinyinStringArray(chars);
        if (temp != null) {
            buffer.append(temp[0].charAt(0));
        } else {
            buffer.append(chars);
        }
        return buffer.toString();
    }

    /**
     * 输出每个汉字拼音的首字母
     *
     * @param s 输入中文
     * @return 拼音首字母
     */
    public static String toPinyinAbbr(String s) {
        buffer.setLength(0);
        char[] chars = s.toCharArray();// 转换为char数组
        // 输出设置，大小写，音标方式
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] > 128) {
                try {
                    // Keeps only the first letter of the first reading.
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(chars[i], defaultFormat);
                    buffer.append(temp != null ? temp[0].charAt(0) : chars[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                buffer.append(chars[i]);
            }
        }
        return buffer.toString();
    }

}
