/*
 * Formats user info, text and dates for display: it binds a user's name and avatar to views,
 * converts Chinese characters to tone-less pinyin for display and sorting, renders text as HTML
 * when it starts with "<", and turns dates or timestamp strings into relative labels.
 * formatTimestamp parses the string and hands the Date to formatRelativeDate, which picks a
 * pattern by comparing year, month and day with the current time. All members are static, and the
 * only shared state is the avatar image options.
 */
package app.ui.display;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import app.kit.client.R;
import app.env.AppEnvironment;
import app.env.AppInfo;
import app.env.UserSession;
import app.file.LogUtils;
import app.ui.image.ImageDisplayer;
import app.kit.common.model.user.UserInfo;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;
import app.date.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 展示相关工具类
 */
public class DisplayUtils {

    /**
     * 用户头像显示配置
     */
    public static final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_avatar_default)
            .showImageOnFail(R.drawable.icon_avatar_default).showImageOnLoading(R.drawable.icon_avatar_default).resetViewBeforeLoading(false)
            .considerExifParams(true).delayBeforeLoading(0).cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * 绑定用户信息
     *
     * @param headImage - 头像控件
     * @param tvName    - 名称控件
     * @param userInfo  - 用户信息
     */
    public static void bindUserInfo(ImageView headImage, TextView tvName, UserInfo userInfo) {
        // A null user leaves both views untouched.
        if (userInfo == null) {
            return;
        }

        // When the id equals the logged-in session's id, the session object replaces the passed
        // user, so the name and avatar shown are the session's.
        UserSession ownerInfo = AppInfo.getSession();
        if (ownerInfo != null && StringUtils.isEqual(userInfo.getId(), ownerInfo.getId())) {
            // 当当前需要绑定的用户信息是默认登录的用户信息时
            userInfo = ownerInfo;
        }

        if (tvName != null) {
            tvName.setText(userInfo.getName());
        }

        // headImage may be null, and loadAvatar then skips the load; an empty or failed URL shows
        // the default avatar set in avatarOptions.
        loadAvatar(headImage, userInfo.getAvatarUrl());
    }

    /**
     * 按默认格式化时间戳
     *
     * @param timeStamp - 时间戳
     * @return - 格式化后字符串
     */
    public static String formatTimestampDefault(String timeStamp) {
        // Long mode, so dates outside the current month keep their HH:mm time.
        return formatTimestamp(timeStamp, false);
    }

    /**
     * 获取汉字拼音
     *
     * @param str - 汉字
     * @return -拼音
     */
    public static String toPinyin(String str) {
        if (str == null) {
            return "";
        }
        // Each character is converted on its own, so a mixed string such as "a中" becomes "azhong";
        // a character with several readings contributes only its first.
        StringBuilder tempPinyin = new StringBuilder();
        for (int i = 0; i < str.length(); ++i) {
            char sourceStr = str.charAt(i);
            // 是汉字，则转化为拼音
            String pinyin = charToPinyin(sourceStr);
            if (StringUtils.isEmpty(pinyin)) {
                // 如果不是汉字直接追加
                tempPinyin.append(sourceStr);
            } else {
                tempPinyin.append(pinyin);
            }
        }
        return tempPinyin.toString();
    }

    /**
     * 加载图片
     *
     * @param view - 控件
     * @param path - 图片
     */
    public static void loadAvatar(ImageView view, String path) {
        if (view != null) {
            ImageDisplayer.loadWithOptions(view, path, avatarOptions);
        }
    }

    /**
     * 转换为显示字段
     *
     * @param orgVal - 原值
     * @return - 显示字段
     */
    public static CharSequence toDisplayText(String orgVal) {
        // After nullToEmpty, only a string whose first character is "<" is parsed as HTML;
        // anything else, including text with tags later in it, is returned unchanged.
        orgVal = StringUtils.nullToEmpty(orgVal);

        if (orgVal.startsWith("<")) {
            // 设置带html字符串
            return Html.fromHtml(orgVal);
        } else {
            // 普通字符串
            return orgVal;
        }
    }

    /**
     * 对传入的汉字拼音进行排序
     *
     * @param str1 - 文字1
     * @param str2 - 文字2
     * @return 文字1大于文字2返回正数
     */
    public static int comparePinyin(String str1, String str2) {
        // Both strings go through toPinyin, so null sorts as the empty string, and the order is
        // String.compareTo's case-sensitive order on the pinyin, e.g. "安" (an) before "北" (bei).
        return toPinyin(str1).compareTo(toPinyin(str2));
    }

    /**
     * 获得一个汉字的拼音
     *
     * @param ch 汉字
     * @return 拼音
     */
    public static String charToPinyin(char ch) {
        String[] pinyin = null;
        try {
            // The format is rebuilt on every call; WITHOUT_TONE drops the tone digits, so results
            // compare as plain letters.
            net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
            format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
            pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, format);
        } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
            LogUtils.logException(e);
        }

        // pinyin4j gives null for characters that are not Chinese, and that reaches the caller as
        // null; toPinyin then appends the original character.
        return (pinyin == null || pinyin.length == 0) ? null : pinyin[0];
    }

    /**
     * 通过传入的时间获得具体的日期时间格式
     *
     * @param date - 时间
     */
    public static String formatDate(Date date) {

        // Long mode, so times are kept for dates outside the current month.
        return formatRelativeDate(date, false);

    }

    /**
     * 按协议格式化时间戳
     *
     * @param timeStamp - 时间戳
     * @return - 格式化后字符串
     */
    public static String formatTimestamp(String timeStamp, boolean isShortMode) {
        // Empty input returns an empty string at once, without logging.
        if (StringUtils.isEmpty(timeStamp)) {
            return "";
        }

        String result = "";
        try {
            // The string must match yyyy-MM-dd HH:mm:ss from its start; a parse failure is logged
            // and the empty result is returned.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = format.parse(timeStamp);

            result = formatRelativeDate(date, isShortMode);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return result;
    }

    /**
     * 格式化时间
     *
     * @param date        - 时间
     * @param isShortMode - 是否短模式
     * @return - 格式化后时间
     */
    public static String formatRelativeDate(Date date, boolean isShortMode) {
        String timestamp = "";
        // current holds now and today holds the date being formatted; the branches compare them
        // from year down to day.
        Calendar current = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        try {
            today.setTime(date);

            // A different calendar year gives the full date, with HH:mm only in long mode.
            if (current.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
                // 跨年显示年
                timestamp = DateUtils.formatDate(date, isShortMode ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm");
            } else {
                // Same year but a different month gives month and day only. This check comes
                // first, so yesterday in the previous month shows as MM-dd and not as the
                // yesterday label.
                if (current.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
                    // 跨月显示月
                    timestamp = DateUtils.formatDate(date, isShortMode ? "MM-dd" : "MM-dd HH:mm");
                } else {
                    Resources res = AppEnvironment.getInstance().getContext().getResources();
                    // Within one month, the difference of day-of-month values gives the distance:
                    // today on day 10 and a date on day 9 give 1, the yesterday label; a date on
                    // day 12 gives -2 and falls to MM-dd.
                    int dayInterval = current.get(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH);
                    if (dayInterval == 0) {
                        // Today and yesterday always include HH:mm, whatever isShortMode says, and
                        // the time is inserted into the localized prefix string.
                        timestamp = res.getString(R.string.date_today_prefix, DateUtils.formatDate(date, "HH:mm"));
                    } else if (dayInterval == 1) {
                        // 昨天
                        timestamp = res.getString(R.string.date_yesterday_prefix, DateUtils.formatDate(date, "HH:mm"));
                    } else {
                        timestamp = DateUtils.formatDate(date, isShortMode ? "MM-dd" : "MM-dd HH:mm");
                    }
                }
            }
        } catch (Exception e) {
            // A null date fails in setTime, is logged here, and yields an empty string.
            LogUtils.logException(e);
        }
        return timestamp;
    }

    /**
     * 格式化日期，添加星期
     *
     * @param context - 上下文
     * @param date    - 时间
     * @return 格式化后字符串
     */
    public static String formatDateWithWeek(Context context, String date) {
        if (context == null || StringUtils.isEmpty(date)) {
            return "";
        }

        Calendar calendar = Calendar.getInstance();

        // The array is indexed by DAY_OF_WEEK - 1 below, so it needs seven entries starting with
        // Sunday.
        String[] weeks = context.getResources().getStringArray(R.array.week_text_values);

        // Only eight-character yyyyMMdd strings are reformatted; anything else comes back
        // unchanged.
        if (date.length() != 8) {
            return date;
        }

        // A field that fails to parse becomes 0, and the original string is then returned.
        int year = CollectionUtils.parseIntOrDefault(date.substring(0, 4), 0);
        int month = CollectionUtils.parseIntOrDefault(date.substring(4, 6), 0);
        int day = CollectionUtils.parseIntOrDefault(date.substring(6, 8), 0);
        if (year <= 0 || month <= 0 || day <= 0) {
            return date;
        }

        // The Calendar starts at now and only the date fields are overwritten. Months are
        // zero-based, hence month - 1, and the lenient Calendar rolls out-of-range values forward,
        // e.g. month 13 into January of the next year.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // The fields are printed as ints, so leading zeros are dropped (month "07" prints as 7),
        // and the weekday name follows in parentheses.
        return StringUtils.concat(year + " - ", month + " - " + day,
                " (", weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1], ")");
    }
}
