/*
 * Pairs an IP address string with a hostname in a serializable holder; both default to empty
 * strings, and toString prints them in one bracketed line.
 */
package com.garvira.sportal.entry;

import java.io.Serializable;

@SuppressWarnings("unused")
public class IPHost implements Serializable {
    private static final long serialVersionUID = -1295029567622503709L;
    public String ip = "";    // IP address
    public String host = "";  // Hostname

    public IPHost() {
        this("", "");
    }

    public IPHost(String ip, String host) {
        this.ip = ip;
        this.host = host;
    }

    @Override
    public String toString() {
        return "IPHost[ip="+ip+", host="+host+"]";
    }
}
