/*
 * Keeps a list of IPv4 ranges as long values, added singly, by range, from text or by address and
 * mask. Any part that falls in an excluded range is cut out as it is added. merge sorts the list
 * and joins overlapping or adjacent ranges, and contains relies on that order. toSegments splits
 * each range into CIDR blocks through IpUtils, and the add methods return this so that calls chain
 * as in defaultPool.
 */
package app.net;

import app.device.IpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IpPool {
    /**
     * The bounds of the loopback /8 block and the multicast /4 block, as unsigned 32-bit values
     * held in long.
     */
    public static final long LOOPBACK_START = 0x7f000000;
    public static final long LOOPBACK_END = 0x7fffffff;
    public static final long MULTICAST_START = 0xe0000000L;
    public static final long MULTICAST_END = 0xefffffffL;
    private List<AddressRange> ranges = new ArrayList<AddressRange>();
    /**
     * Exclusions are applied only when a range is added, so setExcluded must be called before the
     * ranges it should cut.
     */
    private List<AddressRange> excluded = new ArrayList<AddressRange>();

    public static IpPool defaultPool() {
        IpPool pool = new IpPool();
        pool.addRangeValue(LOOPBACK_START, LOOPBACK_END);
        pool.addRangeValue(MULTICAST_START, MULTICAST_END);
        pool.addAddressText("203.0.113.10");
        return pool.merge();
    }

    /**
     * Clears only the ranges; the exclusions stay.
     */
    public void clear() {
        ranges.clear();
    }

    /**
     * 添加IP地址
     */
    public IpPool addAddress(long ip) {
        addRangeValue(ip, ip);
        return this;
    }

    /**
     * 增加IP段
     */
    public IpPool addRange(String ip1, String ip2) {
        addRangeValue(IpUtils.ipStringToLong(ip1), IpUtils.ipStringToLong(ip2));
        return this;
    }

    /**
     * Returns the live list, so a caller's edits change the pool.
     */
    public List<AddressRange> getRanges() {
        return ranges;
    }


    /**
     * 排序并合并相邻的IP段
     */
    public IpPool merge() {
        // Sorting puts ranges in ascending order, so each one needs to be compared only with the
        // ranges after it.
        List<AddressRange> sorted = new ArrayList<AddressRange>(this.ranges);
        Collections.sort(sorted);//从小到大排前面
        for (int i = 0; i < sorted.size(); i++) {
            for (int j = i + 1; j < sorted.size(); j++) {
                // A range already absorbed is marked with -1 as its start and end and is skipped.
                // Example: 10-20 and 21-30 merge into 10-30 because 20 + 1 >= 21. The inner scan
                // stops at the first later range that neither overlaps nor touches range i.
                if (sorted.get(j).start < 0 || sorted.get(i).end < 0) {
                    continue;
                } else if (sorted.get(i).end + 1 >= sorted.get(j).start) {
                    sorted.get(i).end = Math.max(sorted.get(i).end, sorted.get(j).end);
                    sorted.get(j).end = sorted.get(j).start = -1;
                } else {
                    break;
                }
            }
        }
        // Marked ranges are dropped, and the kept ones are the same objects, edited in place.
        ranges.clear();
        for (AddressRange range : sorted) {
            if (range.start >= 0) {
                ranges.add(range);
            }
        }
        return this;
    }

    public IpPool addAddressText(String text) {
        addAddress(IpUtils.ipStringToLong(text));
        return this;
    }

    public IpPool addRangeText(String ip, String mask) {
        long ipAddress = IpUtils.ipStringToLong(ip);
        long value = IpUtils.ipStringToLong(mask);
        addRangeValue(IpUtils.networkAddress(ipAddress, value), IpUtils.broadcastAddress(ipAddress, value));
        return this;
    }

    public IpPool addRangeValue(long startIP, long endIP) {
        // A negative start or reversed bounds are ignored without error, which also drops the
        // empty pieces left when an exclusion covers an edge.
        if (startIP < 0 || startIP > endIP)
            return this;
        // For example, if 20-30 is excluded and overlaps 10-50, the call recurses into 10-19 and
        // 31-50, and each piece is checked again against all exclusions.
        for (AddressRange range : excluded) {
            if (range.overlaps(startIP, endIP)) {
                addRangeValue(startIP, range.start - 1);
                addRangeValue(range.end + 1, endIP);
                return this;
            }
        }
        ranges.add(new AddressRange(startIP, endIP));
        return this;
    }

    /**
     * Assumes the ranges are sorted by start, as merge leaves them; the early break can miss a
     * match in an unsorted list.
     */
    public boolean contains(long ip) {
        for (AddressRange range : ranges) {
            if (ip < range.start) {
                break;
            }
            if (ip <= range.end) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按CIDR分组
     */
    public List<Segment> toSegments() {
        // summarizeRange appends the blocks for each range to the shared list in range order.
        ArrayList<Segment> segments = new ArrayList<Segment>();
        for (AddressRange range : ranges) {
            IpUtils.summarizeRange(segments, range.start, range.end);
        }
        return segments;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("SPIPPool[");
        for (AddressRange range : ranges) {
            s.append(IpUtils.longToIp(range.start));
            s.append("-");
            s.append(IpUtils.longToIp(range.end));
            s.append(",");
        }
        s.append("]");
        return s.toString();
    }

    /**
     * Copies the elements of the given list into the exclusion list; null just clears it.
     */
    public IpPool setExcluded(List<AddressRange> startAddressRanges) {
        this.excluded.clear();
        if (startAddressRanges != null) {
            this.excluded.addAll(startAddressRanges);
        }
        return this;
    }
}
