/*
 * Reports on the device's network state and identity, and checks phone numbers, URL ports and
 * addresses. Connectivity checks ask ConnectivityManager on each call, and isNetworkAvailable
 * keeps its last answer in a shared atomic flag. getNetworkTypeFlags folds every connected or
 * connecting network into a bit mask and resolves mobile carriers through CarrierCodeResolver.
 * getMacAddress2 tries three sources in turn, using isInvalidMac to decide when to move to the
 * next one. The other methods are standalone helpers for phone numbers, URL ports, address
 * building and byte order.
 */
package app.device;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.NetworkOnMainThreadException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.Logger;
import app.model.CarrierCodeResolver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils {

	/**
	 * Returned by getMacAddress2 when every source fails, and rejected by isInvalidMac.
	 */
	private final static String EMPTY_MAC = "00-00-00-00-00-00";
	/**
	 * isInvalidMac rejects this value too, so a source that gives it is passed over.
	 */
	private final static String DEFAULT_MAC = "02-00-00-00-00-00";

	/**
	 * Last result of isNetworkAvailable; it starts true, so a call with a null context before any
	 * real check reports connected.
	 */
	private static AtomicBoolean networkConnected = new AtomicBoolean(true);

	public static boolean isInvalidMac(String mac) {
		return TextUtils.isEmpty(mac) || EMPTY_MAC.equals(mac)
				|| DEFAULT_MAC.equals(mac);
	}

	public static void assertNotOnMainThread() {
		if (DeviceUtils.isMainThread()) {
			throw new NetworkOnMainThreadException();
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			try {
				ConnectivityManager connectivity = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// A single connected network of any type makes the result true.
				NetworkInfo[] infos = connectivity.getAllNetworkInfo();
				boolean connected = false;
				if (infos != null) {
					for (int i = 0; i < infos.length; i++) {
						if (infos[i].isConnected()) {
							connected = true;
							break;
						}
					}
				}
				networkConnected.set(connected);
			} catch (Exception e) {
				// A failed lookup is recorded as connected, not offline.
				networkConnected.set(true);
			}
		}
		// With a null context nothing is queried and the previous value is returned.
		return networkConnected.get();
	}

	public static boolean isWifiConnected(Context context) {
		boolean wifiConnected = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// Only the active network counts, and only when it is connected and is Wi-Fi or WiMAX;
			// any exception leaves false.
			if (info != null
					&& info.isConnected()
					&& (info.getType() == ConnectivityManager.TYPE_WIFI || info
							.getType() == ConnectivityManager.TYPE_WIMAX)) {
				wifiConnected = true;
			}
		} catch (Exception e) {
		}
		return wifiConnected;
	}

	/**
	 * 移动网络情况网络类型获取,需要android.permission.READ_PHONE_STATE权限
	 */
	public static int getNetworkTypeFlags(Context context) {
		// Bit 1 marks Wi-Fi, a mobile network adds its carrier code, and any other type adds
		// 0x100; an empty mask is reported as 256.
		int networkTypeFlags = 0;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] nis = connectivity.getAllNetworkInfo();
			if (nis == null) {
				// networkTypeFlags is still 0 here, so this always returns 256.
				return (networkTypeFlags == 0) ? 256 : networkTypeFlags;
			}
			for (int i = 0; i < nis.length; i++) {
				if ((nis[i].getState() == NetworkInfo.State.CONNECTED)
						|| (nis[i].getState() == NetworkInfo.State.CONNECTING)) {
					if (nis[i].getType() == ConnectivityManager.TYPE_WIFI) {
						networkTypeFlags |= 1;
					} else if (nis[i].getType() == ConnectivityManager.TYPE_MOBILE) {
						try {
							TelephonyManager tm = (TelephonyManager) context
									.getSystemService(Context.TELEPHONY_SERVICE);
							String imsi = tm.getSubscriberId();
							Logger.trace("IMSI=%s", imsi);
							int carrierCode = 256;
							if (null != imsi)
								carrierCode = CarrierCodeResolver.resolve(imsi);
							// A result of 256 from the IMSI counts as unresolved, so the SIM
							// operator code is tried next; if that also gives 256, the mobile
							// network adds 0x100.
							if (carrierCode == 256) {
								carrierCode = CarrierCodeResolver
										.resolve(tm.getSimOperator());
							}
							networkTypeFlags |= carrierCode;
						} catch (Exception e) {
							Logger.trace(e);
							// A failed carrier lookup counts as an other network
							networkTypeFlags |= 0x100;
						}
					} else {
						networkTypeFlags |= 0x100;
					}
				}
			}
		} catch (Exception e) {
			Logger.trace(e);
		}
		// Example: connected Wi-Fi plus a network of another type gives 1 | 0x100 = 257; no
		// connected network gives 256.
		return (networkTypeFlags == 0) ? 256
				: networkTypeFlags;
	}

	/**
	 * The cleaned value holds digits and dashes; dashes are also removed for the mobile check.
	 */
	public static boolean isPhoneNumber(String value) {
		if (TextUtils.isEmpty(value))
			return false;
		final String allowedNumber = "[^0-9\\-]";
		// Example: "Tel: 021-12345678" cleans to "021-12345678", which the landline check accepts,
		// and "138 1234 5678" cleans to "13812345678", which the mobile check accepts.
		String cleaned = value.replaceAll(allowedNumber, "");
		String noCross = cleaned.replaceAll("[\\-]", "");
		return isMobileNumber(noCross) || isLandlinePhone(cleaned);
	}

	/**
	 * 固定电话的判断
	 */
	public static boolean isLandlinePhone(String number) {
		Pattern areaCodePattern = Pattern.compile("^[0][1-9]{2,3}-[0-9]{5,10}$"); // 验证带区号的
																		// 这种格式002-99999（6）
		Pattern plainPattern = Pattern.compile("^[1-9]{1}[0-9]{5,8}$"); // 验证没有区号的
																// 这种格式99999（6）
		Matcher matcher;
		// Over 9 characters, the number must be a 0, two or three digits from 1 to 9, a dash and 5
		// to 10 digits, e.g. "021-1234567"; shorter input must be 6 to 9 digits not starting with
		// 0.
		if (number.length() > 9) {
			matcher = areaCodePattern.matcher(number);
		} else {
			matcher = plainPattern.matcher(number);
		}
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A mobile number in China.
	 */
	public static boolean isMobileNumber(String number) {
		String MOBILE = "^[1][3,4,5,7,8][0-9]{9}$";
		// Needs exactly 11 characters starting with 1, e.g. "13812345678"; any dash or space makes
		// it fail.
		return Pattern.compile(MOBILE).matcher(number).matches();
	}

	/**
	 * @return the URL's port, or the default port of its protocol
	 */
	public static int getUrlPort(URL url) {
		return url.getPort() > 0 ? url.getPort() : url.getProtocol()
				.equalsIgnoreCase("https") ? 443 : 80;
	}

	private static Field ipAddressField;
	private static Field hostNameField;
	static {
		// Reflective lookups of two private InetAddress fields; if a lookup fails, the exception
		// is swallowed and that field and any later one stay null.
		try {
			ipAddressField = InetAddress.class.getDeclaredField("ipaddress");
			ipAddressField.setAccessible(true);
			hostNameField = InetAddress.class.getDeclaredField("hostName");
			hostNameField.setAccessible(true);
		} catch (Exception e) {
		}
	}

	/**
	 * Build an InetAddress from a host name and a dotted address string.
	 * 
	 * @return the address, or null if it cannot be built
	 */
	public static InetAddress buildInetAddress(String host, String address) {
		try {
			String[] sa = address.split("\\.");
			byte[] bytes = new byte[sa.length];
			for (int i = 0; i < sa.length; i++) {
				bytes[i] = (byte) Integer.parseInt(sa[i]);
			}
			return InetAddress.getByAddress(host, bytes);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * @return MAC address of pattern XX-XX-XX-XX-XX-XX
	 */
	public static String getMacAddress2(Context context) {
		String mac = null;
		if (context != null) {
			try {
				WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				wifi.isWifiEnabled();
				WifiInfo info = wifi.getConnectionInfo();
				mac = info.getMacAddress();
				// Changed to uppercase with dashes so it can be compared with the constants; a
				// null MAC throws here and leaves mac null.
				mac = mac.replace(':', '-').toUpperCase(Locale.ENGLISH);
			} catch (Exception e) {
			}
		}
		// This runs only when this receiver's admin component is active, and its result is not
		// reformatted.
		if (isInvalidMac(mac) && context != null) {
			// Try to read MAC through the device policy manager.
			try {
				Class<?>[] types = new Class<?>[] { ComponentName.class };
				Method getWifiMacAddress = DevicePolicyManager.class.getMethod(
						"getWifiMacAddress", types);
				if (getWifiMacAddress != null) {
					DeviceAdminReceiver dar = new DeviceAdminReceiver();
					DevicePolicyManager dpm = dar.getManager(context);
					ComponentName cn = dar.getWho(context);
					if (dpm.isAdminActive(cn)) {
						mac = (String) getWifiMacAddress.invoke(dpm, cn);
					}
				}
			} catch (Exception e) {
			}
		}
		// The wlan0 interface is the last source; if it is invalid too, the all-zero constant is
		// returned, so the result is never null or empty.
		if (isInvalidMac(mac)) {
			mac = getWlan0MacAddress();
		}
		if (isInvalidMac(mac)) {
			mac = EMPTY_MAC;
		}
		return mac;
	}

	/**
	 * Gives "" when wlan0 has no hardware address and EMPTY_MAC when there is no wlan0 or the
	 * lookup fails; isInvalidMac rejects both.
	 */
	private static String getWlan0MacAddress() {
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (intf.getName().equalsIgnoreCase("wlan0")) {
					byte[] mac = intf.getHardwareAddress();
					if (mac == null) {
						return "";
					}
					StringBuilder buf = new StringBuilder();
					for (byte aMac : mac)
						buf.append(String.format("%02X-", aMac & 0xFF));
					if (buf.length() > 0)
						buf.deleteCharAt(buf.length() - 1);
					return buf.toString().replace(':', '-')
							.toUpperCase(Locale.ENGLISH);
				}
			}
		} catch (Exception ex) {
		}
		return EMPTY_MAC;
	}

	public static int toBigEndian(int value) {
		// Example on a little-endian device: 0x01020304 becomes 0x04030201; on a big-endian device
		// the value comes back unchanged.
		if (!(ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN))) {
			value = Integer.reverseBytes(value);
		}
		return value;
	}

	public static int reverseBits(int value) {
		if (!(ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN))) {
			// On little-endian devices this reverses all 32 bits, not the bytes: 1 becomes
			// 0x80000000.
			value = Integer.reverse(value);
		}
		return value;
	}

	/**
	 * @return formatted description of a device's information
	 */
	public static String getDeviceInfo(Context context) {
		// Each field starts on a new line; an exception, such as a missing permission, stops the
		// listing and returns the lines built so far.
		StringBuilder s = new StringBuilder();
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			s.append("\nDeviceId(IMEI) = " + tm.getDeviceId());
			s.append("\nDeviceSoftwareVersion = "
					+ tm.getDeviceSoftwareVersion());
			s.append("\nLine1Number = " + tm.getLine1Number());
			s.append("\nNetworkCountryIso = " + tm.getNetworkCountryIso());
			s.append("\nNetworkOperator = " + tm.getNetworkOperator());
			s.append("\nNetworkOperatorName = " + tm.getNetworkOperatorName());
			s.append("\nNetworkType = " + tm.getNetworkType());
			s.append("\nPhoneType = " + tm.getPhoneType());
			s.append("\nSimCountryIso = " + tm.getSimCountryIso());
			s.append("\nSimOperator = " + tm.getSimOperator());
			s.append("\nSimOperatorName = " + tm.getSimOperatorName());
			s.append("\nSimSerialNumber = " + tm.getSimSerialNumber());
			s.append("\nSimState = " + tm.getSimState());
			s.append("\nSubscriberId(IMSI) = " + tm.getSubscriberId());
			s.append("\nVoiceMailNumber = " + tm.getVoiceMailNumber());
		} catch (Exception e) {
		}
		return s.toString();
	}

	/** Logs the network the device is on when the session starts. */
	public static void init(Context context) {
		// Only logs the mask; nothing is stored.
		Logger.trace("network type flags=%d", getNetworkTypeFlags(context));
	}
}
