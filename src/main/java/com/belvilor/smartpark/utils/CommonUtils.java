/*
 * Static helpers used across the app: network and Wi‑Fi state from Android system services, hex
 * digests (MD5, SHA‑1), date range maps and formatting, lenient number parsing, XML-style escaping
 * and its reverse, reflection helpers that create or cast instances, and comparators that order
 * cameras and tree nodes by name through NameCollator. Most methods stand alone and keep no state.
 * isRapidClick is the exception: it reads and writes one static timestamp shared by every caller.
 * isNetworkConnected builds on getNetworkInfo, buildDateRange on isSameDay, and newInstanceByName
 * on castTo.
 */
package com.belvilor.smartpark.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppSettings;
import com.belvilor.smartpark.MyApplication;
import com.belvilor.towerlibrary.protocol.management.Camera2;
import com.belvilor.towerlibrary.protocol.management.Group2;

import app.file.LogUtils;
import app.tree.TreeNode;
import app.device.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonUtils {
	private static final String IP_ANY = "0.0.0.0";

	/**
	 * Nine digits keep any all-digit value below Integer.MAX_VALUE (999,999,999 < 2,147,483,647);
	 * parseIntSafe trims its input to this length.
	 */
	private static final int MAX_NUMBER_LENGTH = 9;

	/**
	 * Minimum gap, in milliseconds, between two isRapidClick calls for the second call to count as
	 * not rapid.
	 */
	private static final int CLICK_INTERVAL_MS = 1500;

	/**
	 * Time of the previous isRapidClick call, in epoch milliseconds, shared by all callers. It
	 * starts at 0, so the first call is never rapid.
	 */
	private static long lastClickTime;

	private static View cachedView;

	/**
	 * 获取网络信息
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		// A null context yields null instead of an exception, and isNetworkConnected treats that
		// null as no network.
		if (context == null) {
			return null;
		}

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the device has no active network.
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 获取wifi网络信息
	 */
	public static WifiInfo getWifiInfo(Context context) {
		// Same null-context rule as getNetworkInfo.
		if (context == null) {
			return null;
		}
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo();
	}

	/**
	 * <br>
	 * 加密字符串，使用 utf-8 编码
	 *
	 * @param strText 待加密的字符串
	 * @return 加密后的字符串
	 */
	public static String md5(String strText) {

		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// MD5 is 16 byte message digest
		try {
			digest.update(strText.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] digestBytes = digest.digest();

		StringBuffer sb = new StringBuffer("");
		int len = digestBytes.length;
		for (int i = 0; i < len; i++) {
			// Java bytes are signed, so adding 256 maps -128..-1 to 128..255. For example, -16
			// becomes 240 and prints as "f0".
			int temp = digestBytes[i];
			if (temp < 0) {
				temp += 256;
			}

			// Values below 16 print as one hex digit. The leading zero keeps every byte at two
			// characters (5 gives "05") and the whole result at 32 characters.
			if (temp < 16) {
				sb.append("0");
			}

			sb.append(Integer.toHexString(temp));
		}
		return sb.toString();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		// False when there is no active network, and also when the active network is not Wi‑Fi,
		// such as mobile data.
		if (null != netInfo && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 按名称排序
	 */
	public static Comparator<Camera2> getNameComparator() {

		return new Comparator<Camera2>() {

			@Override
			public int compare(Camera2 lhs, Camera2 rhs) {
				// Ordering comes from the shared NameCollator instance and looks only at the
				// camera names.
				return NameCollator.getInstance().compare(lhs.getName(), rhs.getName());
			}
		};
	}

	public static String orEmptyString(String str) {
		// Null or empty input is replaced by the localized R.string.empty text from the
		// application context. Any other string is returned unchanged.
		if (StringUtils.isEmpty(str)) {
			return MyApplication.getAppContext().getString(R.string.empty);
		}

		return str;
	}
	/**
	 * 把日期范围转换成结构
	 */
	public static List<Map<String, String>> buildDateRange(Date start, Date end) {
		List<Map<String, String>> timeList = new ArrayList<Map<String, String>>();
		String oldPattern = "yyyy-MM-dd HH:mm:ss";

		// Both branches add exactly one map, with keys start and end holding the two dates
		// formatted as yyyy-MM-dd HH:mm:ss. A range that crosses midnight therefore still stays a
		// single entry.
		if (isSameDay(start, end)) {
			Map<String, String> timeMap = new HashMap<String, String>();

			String retStart = DateUtils2.formatDate(start, oldPattern);
			String retEnd = DateUtils2.formatDate(end, oldPattern);
			timeMap.put("start", retStart);
			timeMap.put("end", retEnd);

			timeList.add(timeMap);
		} else {// 时间跨天
			Calendar cal = Calendar.getInstance();

			cal.setTime(start);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(end);

			// 转换格式
			Map<String, String> timeMap = new HashMap<String, String>();

			String retStart = DateUtils2.formatDate(cal.getTime(), oldPattern);
			String retEnd = DateUtils2.formatDate(calendar.getTime(), oldPattern);
			timeMap.put("start", retStart);
			timeMap.put("end", retEnd);

			timeList.add(timeMap);

		}

		return timeList;
	}

	/**
	 * 判断网络是否有效
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean isValid = false;
		NetworkInfo info = getNetworkInfo(context);
		if (null != info) {
			// A network that exists but is still connecting reports false here.
			isValid = info.isConnected();
		}
		return isValid;
	}

	/**
	 * 安全转换数字
	 */
	public static int parseIntSafe(String value, int defaultVal) {
		if (StringUtils.isEmpty(value)) {
			return defaultVal;
		}

		String tempValue = value;
		// Longer input keeps only its last nine characters. For example, "12345678901" becomes
		// "345678901" and parses to 345678901. A leading minus sign on such input is lost in the
		// cut.
		if (MAX_NUMBER_LENGTH < tempValue.length()) {
			tempValue = tempValue.substring(tempValue.length() - MAX_NUMBER_LENGTH);
		}

		try {
			// Text that still isn't a number, such as "12a", is logged and the caller's default is
			// returned.
			defaultVal = Integer.parseInt(tempValue);
		} catch (NumberFormatException e) {
			LogUtils.logException(e);
		}
		return defaultVal;
	}

	/**
	 * 判断是否为同一天
	 */
	public static boolean isSameDay(Date d1, Date d2) {
		// Fields are read in the default time zone of Calendar.getInstance(). Near midnight, two
		// instants one hour apart can therefore fall on different days.
		Calendar cal = Calendar.getInstance();
		cal.setTime(d1);

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(d2);
		int year1 = cal.get(Calendar.YEAR);
		int month1 = cal.get(Calendar.MONTH);
		int day1 = cal.get(Calendar.DAY_OF_MONTH);

		return (year == year1) && (month == month1) && (day == day1);
	}

	/**
	 * 获取百分比整数
	 * 
	 * @param user 用户数
	 * @param all 总数
	 * @return 百分比 0-100
	 */
	public static int getPercent(long user, long all) {
		// all must be nonzero, because long division by zero throws ArithmeticException. The
		// division truncates: 2 of 3 gives 200 / 3 = 66. Results outside 0..100 are clamped to
		// that range.
		int percent = (int) ((user * 100) / all);
		if (percent < 0) {
			percent = 0;
		} else if (percent > 100) {
			percent = 100;
		}
		return percent;
	}

	/**
	 * 获取集合内元素个数，为null的集合返回0个元素
	 */
	public static int sizeOf(Collection<?> list) {
		return list == null ? 0 : list.size();
	}

	public static String concat(String... strs) {
		StringBuilder sBuilder = new StringBuilder();

		// A null or empty array gives "". A null element inside the array is appended as the text
		// "null" by StringBuilder.
		if (null != strs && strs.length > 0) {
			for (String str : strs) {
				sBuilder.append(str);
			}
		}

		return sBuilder.toString();
	}

	/**
	 * 获取性别字符串
	 */
	public static String getGenderText(Context context, String gender) {
		String genderStr = "";

		// Empty or "0" gives the unknown text, "1" man, "2" woman, and any other value the
		// unlimited text.
		if (TextUtils.isEmpty(gender) || TextUtils.equals(gender, "0")) {
			genderStr = context.getResources().getString(R.string.unknown);
		} else if (TextUtils.equals(gender, "1")) {
			genderStr = context.getResources().getString(R.string.man);
		} else if (TextUtils.equals(gender, "2")) {
			genderStr = context.getResources().getString(R.string.woman);
		} else {
			genderStr = context.getResources().getString(R.string.unlimited);
		}

		return genderStr;
	}

	/**
	 * 判断操作是否过于频繁
	 */
	public static boolean isRapidClick() {
		long curTime = System.currentTimeMillis();
		// Calls 1000 ms apart are rapid (1000 < 1500); calls 1500 ms apart are not.
		boolean isRapid = (curTime - lastClickTime) < CLICK_INTERVAL_MS;

		// The time is stored even when the click is judged rapid. Clicks arriving every second
		// therefore keep returning true until the user pauses for at least 1.5 s.
		lastClickTime = curTime;

		return isRapid;
	}

	public static String escapeXml(Object inObj) {
		// A null input becomes an empty string; any other object goes through toString.
		String mText = inObj == null ? "" : inObj.toString();

		// '&' must be escaped first. If it ran later, it would also rewrite the ampersands of the
		// entities added below, so "<" would end up as "&amp;lt;".
		mText = mText.replaceAll("[&]", "&amp;");
		mText = mText.replaceAll("[<]", "&lt;");
		mText = mText.replaceAll("[>]", "&gt;");
		mText = mText.replaceAll("[']", "&apos;");
		mText = mText.replaceAll("[\"]", "&quot;");
		// Parentheses, percent, plus and minus also become numeric character references, and
		// unescapeXml turns them back.
		mText = mText.replaceAll("[(]", "&#40;");
		mText = mText.replaceAll("[)]", "&#41;");
		mText = mText.replaceAll("[%]", "&#37;");
		mText = mText.replaceAll("[+]", "&#43;");
		mText = mText.replaceAll("[-]", "&#45;");
		return mText;
	}

	public static int getAppFlavor() {
		// The checks run in order and the first match wins. When none of the four constants
		// matches, the result is 1.
		if ("com.belvilor.newsteel".equals(AppSettings.ACROSSSTEEL_PACKAGE)) {
			return 4;
		} else if ("com.belvilor.newsteel".equals(AppSettings.NEWSTEEL_PACKAGE)) {
			return 3;
		} else if ("com.belvilor.newsteel".equals(AppSettings.GZ_AUTOMOBILE_PACKAGE)) {
			return 2;
		}else if ("com.belvilor.newsteel".equals(AppSettings.ENERGYCORPS_PACKAGE)) {
			return 5;
		}

		return 1;
	}

	public static String unescapeXml(String desc) {
		// Null or empty input gives an empty string.
		if (StringUtils.isEmpty(desc)) {
			return "";
		}
		String unescapeText = desc;
		unescapeText = unescapeText.replaceAll("&lt;", "<");
		unescapeText = unescapeText.replaceAll("&gt;", ">");
		unescapeText = unescapeText.replaceAll("&apos;", "'");
		unescapeText = unescapeText.replaceAll("&quot;", "\"");
		unescapeText = unescapeText.replaceAll("&#40;", "(");
		unescapeText = unescapeText.replaceAll("&#41;", ")");
		unescapeText = unescapeText.replaceAll("&#37;", "%");
		unescapeText = unescapeText.replaceAll("&#43;", "+");
		unescapeText = unescapeText.replaceAll("&#45;", "-");
		// "&amp;" last, so escaped entities in the text are not decoded twice
		unescapeText = unescapeText.replaceAll("&amp;", "&");

		return unescapeText;
	}

	public static <T> T newInstanceByName(String className, Class<T> cls) {
		T entry = null;

		try {
			// The class must be loadable and have an accessible no-argument constructor. A missing
			// class or a failed construction is logged and yields null, and castTo also yields
			// null when the instance is not a cls.
			Class<?> innerCls = Class.forName(className);
			entry = castTo(cls, innerCls.newInstance());
		} catch (Exception e) {
			LogUtils.logException(e);
		}

		return entry;
	}

	public static <T> T newInstance(Class<T> cls) {
		T data = null;

		try {
			// Uses the no-argument constructor. InstantiationException and IllegalAccessException
			// are logged, and the method returns null.
			data = cls.newInstance();
		} catch (InstantiationException e) {
			LogUtils.logException(e);
		} catch (IllegalAccessException e) {
			LogUtils.logException(e);
		}
		return data;
	}

	public static <T> T castTo(Class<T> cls, Object body) {
		// Either argument being null logs an error and returns null. A body that is not an
		// instance of cls returns null without a log.
		if (body == null || null == cls) {
			LogUtils.error("getBody error param is null");
			return null;
		}

		T classBody = null;
		if (cls.isInstance(body)) {
			try {
				classBody = cls.cast(body);
			} catch (ClassCastException e) {
				LogUtils.logException(e);
			}
		}

		return classBody;
	}

	/**
	 * 获取指定类的范型参数类型
	 *
	 * @param index 多类范型时传递参数类型的序号，0表示第1个、1表示第二个
	 */
	public static <T> Class<T> getGenericTypeArgument(final Class clazz, final int index) {
		Class<T> ret = null;

		Class tempCls = clazz;
		// Walks up the superclass chain to the first parameterized generic superclass. For class A
		// extends B<String, Integer> with index 1, the result is Integer.class.
		while (null != tempCls) { // need iterate
			final Type type = tempCls.getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				final Type[] argTypes = ((ParameterizedType) type).getActualTypeArguments();
				if ((null != argTypes) && (0 <= index) && (index < argTypes.length)) {
					ret = (Class<T>) argTypes[index];
				}

				// The loop stops at the first parameterized superclass even when index is out of
				// range. The result is then null, not a type found higher up the chain.
				break;
			}

			tempCls = tempCls.getSuperclass();
		}

		return ret;
	}

	public static long getFileSize(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return 0;
		}

		File file = new File(filePath);

		// Directories and null or empty paths give 0. File.length also returns 0 for a path that
		// does not exist.
		if (file.isDirectory()) {
			return 0;
		}

		return file.length();
	}

	public static String getLocalIpAddress() {
		String ipAddr = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
					en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
						enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// IPv6 addresses and the IPv4 loopback are skipped.
					if (!(inetAddress instanceof Inet6Address)
							&& !"127.0.0.1".equals(inetAddress.getHostAddress())) {
						ipAddr = inetAddress.getHostAddress();
						// The break leaves only the inner loop, so each later interface with a
						// matching address overwrites ipAddr. The result is the first such address
						// of the last interface that has one, or null when none is found or
						// listing the interfaces fails.
						break;
					}
				}
			}

		} catch (SocketException ex) {
			LogUtils.logException(ex);
		}

		return ipAddr;
	}

	public static String sha1Hex(byte[] data) {
		// Null or empty input returns "" without hashing.
		if (null == data || 0 == data.length) {
			return "";
		}
		
		MessageDigest sha1Digest;
		try {
			// "SHA" names SHA-1 in the standard providers. It gives a 20-byte digest and a
			// 40-character hex string.
			sha1Digest = MessageDigest.getInstance("SHA");

			sha1Digest.update(data);

			byte[] shaText = sha1Digest.digest();

			StringBuilder sb = new StringBuilder(shaText.length << 1);
			final int mask = 0xf;
			
			for (int i = 0; i < shaText.length; i++) {
				// The shift keeps the sign bit, but masking with 0xf keeps only the high nibble.
				// Byte -1 (0xFF) gives 15 for both nibbles and prints as lowercase "ff".
				sb.append(Character.forDigit((shaText[i] >> 4) & mask, 16));
				sb.append(Character.forDigit(shaText[i] & mask, 16));
			}

			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			LogUtils.logException(e);
		}

		return "";
	}

	/**
	 * 反转列表元素
	 * 
	 * @param list, 待反转列表
	 * @return 新反转后的列表
	 */
	public static <T> List<T> reverseList(List<T> list) {
		// Always returns a new list and leaves the input untouched. Null or empty input gives an
		// empty list.
		List<T> nList = new ArrayList<>();

		if ((null != list) && (!list.isEmpty())) {
			for (int i = list.size() - 1; 0 <= i; i--) {
				nList.add(list.get(i));
			}
		}

		return nList;
	}

	/**
	 * 把日期范围转换成结构
	 */
	public static List<Map<String, String>> singleDateRange(Date start, Date end) {

		// Unlike buildDateRange, no same-day check is made. The list always holds one map with
		// start and end formatted as yyyy-MM-dd HH:mm:ss.
		List<Map<String, String>> timeList = new ArrayList<Map<String, String>>();
		String oldPattern = "yyyy-MM-dd HH:mm:ss";

		Map<String, String> timeMap = new HashMap<String, String>();

		String retStart = DateUtils2.formatDate(start, oldPattern);
		String retEnd = DateUtils2.formatDate(end, oldPattern);
		timeMap.put("start", retStart);
		timeMap.put("end", retEnd);

		timeList.add(timeMap);

		return timeList;
	}

	/**
	 * 时间格式化输出：yyyy-MM-dd HH:mm:ss
	 * 
	 * @param date 时间
	 * @return 时间的格式输出字符串
	 */
	public static String formatDateTime(Date date) {
		// A new formatter is built on each call, so no SimpleDateFormat instance, which is not
		// thread-safe, is shared. The default time zone and locale apply.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * 获取性别字符串
	 */
	public static String getGenderLabel(Context context, String gender) {
		String genderStr = "";

		// Empty or "0" gives the unknown text, "1" man, "2" woman, and anything else unlimited.
		if (TextUtils.isEmpty(gender) || TextUtils.equals(gender, "0")) {
			genderStr = context.getResources().getString(R.string.unknown);
		} else if (TextUtils.equals(gender, "1")) {
			genderStr = context.getResources().getString(R.string.man);
		} else if (TextUtils.equals(gender, "2")) {
			genderStr = context.getResources().getString(R.string.woman);
		} else {
			genderStr = context.getResources().getString(R.string.unlimited);
		}

		return genderStr;
	}

	public static Comparator<TreeNode<Group2, Camera2, String>> getNamedItemComparator() {

		return new Comparator<TreeNode<Group2, Camera2, String>>() {

			@Override
			public int compare(TreeNode<Group2, Camera2, String> lhs,
					TreeNode<Group2, Camera2, String> rhs) {

				// getData may hold any type; only Group2 gets special treatment.
				Object lhsData = lhs.getData();
				Object rhsData = rhs.getData();
				// Two groups are ordered by name and groups come before other items; two non-group
				// items compare equal and keep their order under a stable sort.
				if ((lhsData instanceof Group2) && (rhsData instanceof Group2)) {
					return NameCollator.getInstance().compare(((Group2) lhsData).getName(),
							((Group2) rhsData).getName());
				}
				if ((lhsData instanceof Group2) != (rhsData instanceof Group2)) {
					return (lhsData instanceof Group2) ? -1 : 1;
				}
				return 0;
			}
		};
	}

}
