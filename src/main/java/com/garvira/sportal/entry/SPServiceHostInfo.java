/*
 * Pairs a service host name with its IPv4 and IPv6 address ranges, each given as start and end
 * strings.
 */
package com.garvira.sportal.entry;

// 服务主机名及其地址范围
public class SPServiceHostInfo {
    public String hostname = "";
    public String ipv4_start = "";
    public String ipv4_end = "";
    public String ipv6_start = "";
    public String ipv6_end = "";
}
