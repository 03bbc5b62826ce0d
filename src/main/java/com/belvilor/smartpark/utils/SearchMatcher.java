/*
 * Decides whether a search keyword matches an item's text, with matchKeyword as the entry point. A
 * keyword made only of digits is matched as plain text. When contain is false, the keyword is also
 * tried against per-character tokens, where Chinese characters become PinyinUtil's pinyin, and
 * then as characters that appear in order within the item. The class holds no state.
 */
package com.belvilor.smartpark.utils;

import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索匹配类
 */
public class SearchMatcher {
    /**
     * 匹配关键字
     * 
     * @param keyword
     *            关键字
     * @param item
     *            目标字段
     * @param contain
     *            true:只匹配字段开头；false:匹配字段任意位置
     * @return true:匹配 false:不匹配
     */
    public boolean matchKeyword(String keyword, String item, boolean contain) {
        // 纯数字时直接按字段匹配
        if (isAllDigits(keyword) && matchText(keyword, item, contain)) {
            // Digits match by prefix when contain is true and anywhere when it is false. With
            // contain true nothing else is tried, so a keyword with any non-digit never matches.
            return true;
        } else if (!contain) {
            // 判断是否为英文，如果有英文那么就搜索字段的首字母
            if (isEnglishWord(keyword)) {
                // Only a keyword made entirely of ASCII letters is tried against tokens, so "ab"
                // matches the item "Ab" through the tokens A and B.
                if (matchInitials(keyword, toPinyinTokens(item))) {
                    return true;
                }
            }

            // 字段顺序匹配
            if (matchInOrder(keyword, item)) {
                // Also reached for digit keywords, so "13" matches "1a3" here even though it is
                // not a substring.
                return true;
            }
        }
        return false;
    }

    /**
     * 字段匹配
     * 
     * @param contain
     *            true:只匹配字段开头；false:匹配字段任意位置
     * @return true:匹配 false:不匹配
     */
    public boolean matchText(String keyword, String itemText, boolean contain) {
        // A null or empty keyword or text never matches, and a keyword longer than the text is
        // rejected before the string search.
        if (StringUtils.isEmpty(keyword) || StringUtils.isEmpty(itemText)) {
            return false;
        }

        // 输入长度大于字段长度无法匹配
        if (keyword.length() > itemText.length()) {
            return false;
        }

        if (contain && itemText.startsWith(keyword)) {
            return true;
        } else if (!contain && itemText.contains(keyword)) {
            return true;
        }
        return false;
    }

    /**
     * 把搜索字段转为拼音TOKEN
     * 
     * @param itemText
     *            字段
     * @return 拼音TOKEN
     */
    public java.util.List<String> toPinyinTokens(String itemText) {
        java.util.List<String> tokens = new ArrayList<String>();

        if (StringUtils.isEmpty(itemText)) {
            return tokens;
        }
        String temp;
        char ch;
        for (int i = 0; i < itemText.length(); i++) {
            ch = itemText.charAt(i);
            PinyinUtil pinyinUtil = PinyinUtil.getInstance();
            // Each character gives one token: a Chinese character gives PinyinUtil's pinyin, an
            // ASCII letter its upper case, and anything else itself, so "a1" gives A and 1.
            if (pinyinUtil.isChinese(ch)) {
                temp = PinyinUtil.getInstance().toPinyin(ch);
                tokens.add(temp);
            } else {
                temp = String.valueOf(ch);
                if (isEnglishWord(temp)) {
                    tokens.add(temp.toUpperCase());
                } else {
                    tokens.add(temp);
                }
            }
        }

        return tokens;
    }

    /**
     * 判断一个字符串是否纯数字
     */
    public boolean isAllDigits(String str) {
        // An empty string counts as all digits, and null is not accepted. Character.isDigit also
        // takes non-ASCII digits.
        int sz = str.length();
        for (int i = sz; --i >= 0;) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断字段顺序匹配
     * 
     * @return true:匹配 false:不匹配
     */
    public boolean matchInOrder(String keyword, String item) {
        if (StringUtils.isEmpty(keyword) || StringUtils.isEmpty(item)) {
            return false;
        }

        String keyCull;
        List<Integer> matchIndex = new ArrayList<Integer>();
        int from = 0;

        // Each keyword char maps to its first index in item after the previous char's index. The
        // loop stops at the first missing char, so the size equals the keyword length only when
        // all chars are found. "ac" in "abc" gives [0,2] and matches; "ca" finds no "a" after
        // index 2 and does not.
        for (int i = 0; i < keyword.length(); i++) {
            keyCull = String.valueOf(keyword.charAt(i));
            int index = item.indexOf(keyCull, from);
            if (index < 0) {
                break;
            } else {
                matchIndex.add(index);
                from = index + 1;
            }
        }

        if (matchIndex.size() == keyword.length() && isAscendingOrder(matchIndex)) {
            return true;
        }

        return false;
    }

    /**
     * 字段首字符匹配
     * 
     * @return true:匹配 false:不匹配
     */
    public boolean matchInitials(String keyword, List<String> itemTokens) {
        if (StringUtils.isEmpty(keyword) || itemTokens == null || itemTokens.isEmpty()) {
            return false;
        }

        // First joins the first character of each token and looks for the keyword anywhere,
        // ignoring case. The tokens A, B and C give "ABC", which contains "bc".
        StringBuffer content = new StringBuffer();
        for (String item : itemTokens) {
            if (!StringUtils.isEmpty(item)) {
                content.append(item.charAt(0));
            }
        }

        if (content.length() >= keyword.length()) {
            if (content.toString().toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }

        // Then joins the whole tokens and requires the keyword at the start, again ignoring case.
        StringBuffer contentOther = new StringBuffer();
        for (String item : itemTokens) {
            contentOther.append(item);
        }
        if (contentOther.length() >= keyword.length()) {
            if (contentOther.toString().toLowerCase().startsWith(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断一个字符是否为英文
     * 
     * @param c
     *            字符
     */
    public boolean isEnglishChar(char c) {
        return isEnglishWord(String.valueOf(c));
    }

    /**
     * 判断一个字符串是否为全英文
     * 
     * @param content
     *            字符串
     */
    public boolean isEnglishWord(String content) {
        // Only ASCII a–z and A–Z count, so accented letters, digits and spaces make the result
        // false, and an empty string is false.
        if (StringUtils.isEmpty(content)) {
            return false;
        }

        char ch;
        for (int i = 0; i < content.length(); i++) {
            ch = content.charAt(i);
            if (!((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断list里的数字是否递增顺序
     * 
     * @return true:递增顺序 false:不是递增顺序
     */
    private boolean isAscendingOrder(List<Integer> matchIndex) {
        // Zero or one index counts as ascending. Equal neighbours also pass, and only a drop
        // fails.
        if (matchIndex.size() <= 1) {
            return true;
        }

        boolean isAscendingOrder = true;
        for (int i = 1; i < matchIndex.size(); i++) {
            if (matchIndex.get(i) < matchIndex.get(i - 1)) {
                isAscendingOrder = false;
                break;
            }
        }

        return isAscendingOrder;
    }
}
