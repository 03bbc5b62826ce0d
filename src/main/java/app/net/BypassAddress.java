package app.net;

public class BypassAddress {
	public String label;
	public int start;
	public int end;
	
	/**
	 * Widens this span to cover a-b when they overlap or sit next to each other, e.g. 5-9 with
	 * 10-12 becomes 5-12. Otherwise it returns false and leaves the span unchanged.
	 */
	public boolean tryMerge(int a, int b) {
		if (start <= b + 1 && end >= Math.max(1, a - 1)) {
			start = Math.min(start, a);
			end = Math.max(end, b);
			return true;
		}
		return false;
	}

	/** True when the range a..b shares at least one port with start..end. */
	public boolean overlaps(int a, int b) {
		return start <= b && end >= a;
	}
}
