/*
 * One block of addresses: a starting address as a long and an integer count, built by
 * IpUtils.summarizeRange.
 */
package app.net;

public class Segment {
    public long start;
    public int count;

    public Segment(long ip, int count) {
        this.start = ip;
        this.count = count;
    }
}
