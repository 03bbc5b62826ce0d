/*
 * Converts IPv4 addresses between dotted strings, byte arrays and unsigned 32-bit values held in a
 * long, and does subnet arithmetic on them. On raw packets it reads the destination address,
 * parses a header summary, and rewrites the MSS of TCP SYN packets, recomputing the checksum in
 * place. Route text is parsed into an IpPool. summarizeRange splits address ranges into
 * prefix-aligned Segments, which toRouteEntry turns into address/netmask pairs. DNS servers are
 * read from system properties by reflection.
 */
package app.device;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.net.IpPool;
import app.net.RouteEntry;
import app.net.Segment;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class IpUtils {

	public static long getDestinationAddress(byte[] buffer, int offset) {
		// IPv4 头中目的地址位于第 16~19 字节
		return ((buffer[offset + 16] & 0xFFL) << 24) + ((buffer[offset + 17] & 0xFF) << 16)
				+ ((buffer[offset + 18] & 0xFF) << 8) + (buffer[offset + 19] & 0xFF);
	}

	/**
	 * Edits packet[offset, offset+length) in place, and only when the checks below pass.
	 */
	public static void clampTcpMss(byte[] packet, int offset, int length) {
		// packet格式：包括IP头和数据
		if (length <= 48) {
			return;
		}

		int mss = 1400;

		ByteBuffer buffer = ByteBuffer.wrap(packet, offset, length);

		int version = packet[offset] >> 4 & 0xF;
		// IP头长度
		int headerLength = (packet[offset] & 0xF) * 4;
		// TCP协议号是6
		int protocol = packet[offset + 9] & 0xFF;

		// 是TCP协议的SYN包
		int offsetTcp = offset + headerLength;
		// These are the low 4 bits of the TCP flags byte; 0x02 there is SYN, the segment that
		// carries the MSS option.
		int flags = packet[offsetTcp + 13] & 0xF;
		if (version != 4 || protocol != 6 || (flags & 0x02) <= 0) {
			return;
		}

		// The MSS value is read at TCP byte 22, the two value bytes of an option placed directly
		// after the 20-byte base header (kind at 20, length at 21); the checksum field sits at TCP
		// byte 16.
		int offsetMss = offsetTcp + 22;
		int offsetSum = offsetTcp + 16;

		buffer.position(offsetMss);
		short mssValue = buffer.getShort();
		// Only a value above 1400 is replaced, and the new value is 1400 - 40 = 1360.
		if (mssValue > mss) {
			// 覆盖值
			buffer.position(offsetMss);
			buffer.putShort((short) (mss - 40));

			// 清空校验和位
			buffer.position(offsetSum);
			// The checksum field is zeroed first because the sum below runs over it.
			buffer.putShort((short) 0);

			// 重新计算校验和
			buffer.position(offset + 12);
			// Starting at IP byte 12 makes the sum cover the source and destination addresses and
			// then the whole TCP segment, up to the wrap limit offset+length.
			short checksum = computeTcpChecksum(buffer, length, headerLength);
			// 存储校验和
			buffer.position(offsetSum);
			buffer.putShort(checksum);
		}
	}

	/**
	 * Sums from the buffer's current position to its limit and adds a pseudo-header of TCP length
	 * and protocol 6. The caller must position the buffer on the source address.
	 */
	private static short computeTcpChecksum(ByteBuffer buffer, int size, int headerLength) {

		int sum = 0;
		// 求和：源地址、目的地址及之后的 TCP 段
		while (buffer.remaining() > 1) {
			// Adds 16-bit big-endian words; an odd final byte is padded with a zero low byte.
			sum += ((buffer.get() << 8) & 0xFF00) + (buffer.get() & 0xFF);
		}
		if (buffer.remaining() > 0) {
			sum += ((buffer.get() << 8) & 0xFF00);
		}

		// TCP 段长度
		int packetLength = (size - headerLength);
		// 伪首部：加上协议号 6
		int pseudoLength = packetLength + 6;
		// TCP length and protocol number are the pseudo-header fields not already in the buffer,
		// e.g. a 60-byte packet with a 20-byte IP header adds 40 + 6 = 46.
		sum += pseudoLength;

		// 16位反码
		while (sum >> 16 > 0) {
			// Folds carries back into the low 16 bits, e.g. 0x1A2B3 becomes 0xA2B3 + 0x1 = 0xA2B4,
			// whose complement 0x5D4B is the checksum.
			sum = (sum & 0xFFFF) + (sum >> 16);
		}

		// 正码转反码
		sum = ~sum & 0xFFFF;

		return (short) (sum & 0x0000FFFF);
	}

	public static long broadcastAddress(long ip, long mask) {
		return (ip & mask | ~mask) & 0xFFFFFFFFL;
	}

	public static boolean isLoopbackAddress(long ip) {
		return ip >= 0x7F000000 && ip <= 0x7FFFFFFF;
	}

	public static long networkAddress(long ip, long mask) {
		return ip & mask;
	}

	public static int getPrefixLength(String mask) {
		// Adding 2^32 sets a sentinel bit above the mask, so the trailing-zero count stops even
		// for 0.0.0.0.
		long value = 0x100000000L + ipStringToLong(mask);
		int preCount = 0;
		while ((value & 1) == 0) {
			preCount++;
			value = value >> 1;
		}

		long sample = 0x1FFFFFFFFL >> preCount;
		if (value != sample) {
			return 32;
		}

		return 32 - preCount;
	}

	public static boolean isMulticastAddress(long ip) {
		return ip >= 0xe0000000L && ip <= 0xefffffffL;
	}

	public static long ipBytesToLong(byte[] address) {
		long isp = 0;
		// Anything other than exactly four bytes, null included, gives 0.
		if (address != null && address.length == 4) {
			isp += ((long) (address[0] & 0xFF)) << 24;
			isp += ((long) (address[1] & 0xFF)) << 16;
			isp += ((long) (address[2] & 0xFF)) << 8;
			isp += address[3] & 0xFF;
		}
		return isp & 0xFFFFFFFFL;
	}

	/**
	 * InetAddress may perform a blocking DNS lookup here; on failure the input string is returned
	 * unchanged.
	 */
	public static String resolveHostAddress(String host) {
		try {
			InetAddress inetAddress = InetAddress.getByName(host);
			host = inetAddress.getHostAddress();
		} catch (Exception ex) {
		}

		return host;
	}

	/**
	 * Returns 4 or 6 by the resolved address type, and 0 when resolution fails.
	 */
	public static int getIpVersion(String address) {
		try {
			InetAddress inetAddress = InetAddress.getByName(address);
			if (inetAddress instanceof Inet4Address) {
				return 4;
			}
			if (inetAddress instanceof Inet6Address) {
				return 6;
			}
		} catch (Exception ex) {
		}

		return 0;
	}

	public static long ipStringToLong(String address) {
		// Any parse failure, including fewer than four parts, leaves -1. The final mask turns it
		// into 0xFFFFFFFF, the same value as 255.255.255.255.
		long ip = -1;
		try {
			String[] ipList = address.split("\\.");
			int index = 0;
			// The first part goes through Long.parseLong, so its shift by 24 happens in a long
			// instead of overflowing an int.
			ip = (Long.parseLong(ipList[index++]) << 24) + (Integer.parseInt(ipList[index++]) << 16)
					+ (Integer.parseInt(ipList[index++]) << 8) + Integer.parseInt(ipList[index]);
		} catch (Exception ex) {
		}

		return ip & 0xFFFFFFFFL;
	}

	public static String longToIp(long ip) {
		StringBuilder address = new StringBuilder();
		address.append((ip >> 24) & 0xFF).append(".");
		address.append((ip >> 16) & 0xFF).append(".");
		address.append((ip >> 8) & 0xFF).append(".");
		address.append(ip & 0xFF);

		return address.toString();
	}

	public static boolean isValidIpv4(String address) {
		try {
			String regex = "\\.";
			// Limit -1 keeps trailing empty parts, so "1.2.3." splits into four parts and fails on
			// the empty one.
			String[] parts = address.split(regex, -1);
			if (parts.length == 4) {
				for (String part : parts) {
					int number = Integer.parseInt(part);
					if (number < 0 || number > 255) {
						return false;
					}
				}

				return true;
			}

		} catch (Exception ex) {
		}
		return false;
	}

	public static String prefixToNetmask(int prefix) {
		long prefixLong = ~(0xFFFFFFFFL >> prefix);
		prefixLong = prefixLong & 0xFFFFFFFFL;

		return longToIp(prefixLong);
	}

	public static String describeIpHeader(byte[] packet, int offset) {
		IpHeader header = IpHeader.parse(packet, offset);

		return header.toString();
	}

	public static byte[] ipStringToBytes(String address) {
		String[] parts = address.split("\\.");
		// The output length follows the number of dotted parts, and values above 127 keep their
		// bit pattern as negative bytes.
		byte[] bytes = new byte[parts.length];
		for (int index = 0; index < parts.length; index++) {
			bytes[index] = (byte) Integer.parseInt(parts[index]);
		}
		return bytes;
	}

	/**
	 * Holds values decoded from the fixed IPv4 header and, for TCP and UDP, the two port fields
	 * read after it.
	 */
	public static class IpHeader {
		public int version;
		public int ihl;

		public int tos;
		public int totalLength;
		public int identification;
		public int flags;
		public int fragmentOffset;

		public int ttl;
		public int protocol;
		public int headerChecksum;

		public String sourceAddress;
		public String destinationAddress;

		public int sourcePort;
		public int destinationPort;

		public String protocolName;

		public static IpHeader parse(byte[] packet, int offset) {
			// 20 header bytes plus 4 for the source and destination ports.
			int size = 24;

			ByteBuffer buffer = ByteBuffer.allocate(size);
			// Copies at most 24 bytes into a zero-filled buffer, so a shorter packet reads as
			// zeros past its end.
			buffer.put(packet, offset, Math.min(packet.length - offset, size));
			buffer.rewind();

			IpHeader header = new IpHeader();

			byte versionAndIHL = buffer.get();

			header.version = (versionAndIHL >> 4) & 0x0F;
			header.ihl = (versionAndIHL) & 0x0F;

			header.tos = buffer.get() & 0xFF;
			header.totalLength = buffer.getShort() & 0xFFFF;

			header.identification = buffer.getShort() & 0xFFFF;
			short flagsAndFragmentOffset = buffer.getShort();
			// Takes the top bits of the flags/fragment word; the low 13 bits are the fragment
			// offset in 8-byte units.
			header.flags = ((flagsAndFragmentOffset) >> 13) & 0x0F;
			header.fragmentOffset = (flagsAndFragmentOffset) & 0x1FFF;

			header.ttl = buffer.get() & 0xFF;
			header.protocol = buffer.get() & 0xFF;
			if (header.protocol == 6) {
				header.protocolName = "TCP";
			} else if (header.protocol == 17) {
				header.protocolName = "UDP";
			} else {
				header.protocolName = String.valueOf(header.protocol);
			}

			header.headerChecksum = buffer.getShort() & 0xFFFF;

			header.sourceAddress = header.readAddress(buffer);
			header.destinationAddress = header.readAddress(buffer);

			// Ports are read at bytes 20–23, directly after a 20-byte header.
			if (header.protocol == 6 || header.protocol == 17) {
				header.sourcePort = buffer.getShort() & 0xFFFF;
				header.destinationPort = buffer.getShort() & 0xFFFF;
			}

			return header;
		}

		@Override
		public String toString() {
			return "IPHeader[" + protocolName + " " + sourceAddress + "->" + destinationAddress + "]";
		}

		/**
		 * Writes one byte for each of the first four dotted parts and advances the buffer position
		 * by 4.
		 */
		public void putAddress(ByteBuffer buffer, String address) {
			String regex = "\\.";

			String[] parts = address.split(regex);

			int size = 4;
			for (int index = 0; index < size; index++) {
				byte value = Byte.parseByte(parts[index]);
				buffer.put(value);
			}
		}

		public String readAddress(ByteBuffer buffer) {
			int value1 = buffer.get() & 0xFF;
			int value2 = buffer.get() & 0xFF;
			int value3 = buffer.get() & 0xFF;
			int value4 = buffer.get() & 0xFF;

			// The four bytes are read as unsigned values from the current position; Locale.ENGLISH
			// keeps the digits ASCII whatever the device locale.
			return String.format(Locale.ENGLISH, "%d.%d.%d.%d", value1, value2, value3, value4);
		}
	}

	public static RouteEntry toRouteEntry(Segment ipSegment) {
		RouteEntry route = new RouteEntry();

		route.first = IpUtils.longToIp(ipSegment.start);
		// The Segment's count is used as a prefix length, which matches how summarizeRange builds
		// Segments.
		route.second = prefixToNetmask(ipSegment.count);

		return route;
	}

	public static IpPool parseRouteTable(String routes, String separator) {
		IpPool result = new IpPool();
		// The separator is quoted, so characters such as "|" or "." split literally rather than as
		// regex syntax.
		String[] items = routes.split(Pattern.quote(separator));
		for (String item : items) {

			item = item.trim();
			if (TextUtils.isEmpty(item)) {
				continue;
			}

			// 192.1.1.1/24
			int index = item.indexOf("/");
			// The CIDR form is checked before the dash form.
			if (index != -1) {
				String begin = item.substring(0, index);
				String prefix = item.substring(index + 1);
				result.addRangeText(begin, prefix);
				continue;
			}

			// 192.1.1.1-192.1.2.2
			index = item.indexOf("-");
			if (index != -1) {
				String begin = item.substring(0, index);
				String end = item.substring(index + 1);
				result.addRange(begin, end);
				continue;
			}

			// 192.1.1.1
			long address = ipStringToLong(item);
			if (address <= 0 || address >= 0xFFFFFFFFL) {
				continue;
			}

			result.addAddress(address);
		}

		return result;
	}

	/**
	 * Appends the prefix-aligned blocks that cover ip1..ip2 inclusive, one block per recursive
	 * call.
	 */
	public static void summarizeRange(List<Segment> list, long ip1, long ip2) {
		// When ip1 is above ip2 the count is not positive, so the loop never runs and a single /32
		// for ip1 is added.
		long count = ip2 - ip1 + 1;

		long num = ip1;
		int prefixLength = 32;

		long blockSize = 1;
		while ((num & 0x1) == 0 && (blockSize * 2 <= count)) {
			prefixLength--;
			num = num >> 1;
			blockSize = blockSize * 2;
		}

		list.add(new Segment(ip1, prefixLength));

		if (ip1 + blockSize <= ip2) {
			summarizeRange(list, ip1 + blockSize, ip2);
		}
	}

	public static Set<String> getSystemDnsServers() {
		Set<String> dnsSet = new HashSet<>();
		try {
			@SuppressLint("PrivateApi")
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
			// android.os.SystemProperties is a hidden class, hence the reflection; if it cannot be
			// found, the set is returned empty.
			Method method = SystemProperties.getMethod("get", new Class[] { String.class });

			String[] dnsKeys = new String[] { "net.dns1", "net.dns2", "net.eth0.dns1", "net.eth0.dns2",
					"net.rmnet0.dns1", "net.rmnet0.dns2", "dhcp.tiwlan0.dns1", "dhcp.tiwlan0.dns2" };

			for (String dnsKey : dnsKeys) {
				try {
					// Each key is read in its own try, so one failing key does not stop the rest.
					// The set discards duplicates, and its iteration order does not follow the key
					// order.
					String dns = (String) method.invoke(null, new Object[] { dnsKey });

					dns = StringUtils.trimToEmpty(dns);
					if (dns.length() > 0 && !dnsSet.contains(dns)) {
						dnsSet.add(dns);
					}
				} catch (Exception ignored) {
				}
			}
		} catch (Exception ignored) {
		}

		return dnsSet;
	}
}
