/*
 * Holds an inclusive range of numeric addresses as longs, ordered by start alone, with inclusive
 * overlap and containment tests.
 */
package app.net;

import java.io.Serializable;

public class AddressRange implements Comparable<AddressRange>, Serializable {
	private static final long serialVersionUID = -7756971880955463225L;

	public long start = 0;
	public long end = 0;
	
	public AddressRange(long s, long e) {
		start = s;
		end = e;
	}

	@Override
	public int compareTo(AddressRange another) {
		// The end is ignored, so ranges with equal starts compare as equal.
		if (this.start < another.start) return -1;
		else if (this.start == another.start) return 0;
		else return 1;
	}
	
	@Override
	public String toString() {
		return "SPIPRange[0x" + Long.toHexString(start) + "-0x" + Long.toHexString(end);
	}

	public boolean overlaps(long sta, long en) {
		return (this.start <= en && this.end >= sta);
	}

	public boolean contains(long n) {
		return (n <= end && n >= start);
	}
}
