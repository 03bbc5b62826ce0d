/*
 * Describes a port range for one protocol code, sorted by minPort and then maxPort and printed as
 * protocol:min-max;. The constructor swaps the ends so that minPort is not above maxPort.
 */
package app.net;

import java.io.Serializable;

public class PortRule implements Comparable<PortRule>, Serializable {
	public static final int PROTO_ANY = 0;
	public static final int PROTO_TCP = 1;
	public static final int PROTO_UDP = 2;
	public static final int PROTO_ICMP = 3;

	public int protocol = PROTO_ANY;
	public int minPort = 0;
	public int maxPort = 0;

	private static final long serialVersionUID = 1926521600259308772L;

	public PortRule() {
		this(0, 0, 0);
	}

	@Override
	public int compareTo(PortRule another) {
		return this.minPort == another.minPort ? (this.maxPort < another.maxPort ? -1 : (this.maxPort == another.maxPort ? 0 : 1))
				: (this.minPort < another.minPort ? -1 : 1);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Unknown protocol codes print as any, just like PROTO_ANY.
		switch (protocol) {
		case PROTO_ANY:
		default:
			sb.append("any");
			break;
		case PROTO_TCP:
			sb.append("tcp");
			break;
		case PROTO_UDP:
			sb.append("udp");
			break;
		case PROTO_ICMP:
			sb.append("icmp");
			break;
		}
		sb.append(":").append(minPort).append("-").append(maxPort).append(";");
		return sb.toString();
	}

	/**
	 * Example: PortRule(443, 80, PROTO_TCP) stores 80..443 and prints tcp:80-443;.
	 */
	public PortRule(int fromPort, int toPort, int proto) {
		protocol = proto;
		if (fromPort > toPort) {
			minPort = toPort;
			maxPort = fromPort;
		}
		else {
			minPort = fromPort;
			maxPort = toPort;
		}
	}
}
