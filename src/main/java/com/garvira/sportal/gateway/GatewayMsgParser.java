/*
 * Turns gateway JSON service records into SPServiceInfo objects, deriving host address ranges and
 * port rules from text fields. parseService reads the record and keeps the hostname produced by
 * parseServiceIP. It also keeps the first rule's start port from parseServicePort. parseServiceIP
 * recognises "any", network/prefix, start-end ranges and single addresses, and turns IPv4 prefixes
 * into start and end addresses through parseSubnet. parseServicePort splits pipe-separated entries
 * into PortRule objects, sorts them, merges touching ranges of the same protocol and drops the
 * absorbed ones. portListToString renders such a list back to text.
 */
package com.garvira.sportal.gateway;

import android.text.TextUtils;

import com.garvira.sportal.entry.SPServiceHostInfo;
import com.garvira.sportal.entry.SPServiceInfo;

import app.device.IpUtils;
import app.device.StringUtils;
import app.net.PortRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GatewayMsgParser {

    public static SPServiceInfo parseService(JSONObject vrp, boolean ics) {
        SPServiceInfo item = new SPServiceInfo();
        item.id = vrp.optInt("id");
        item.name = vrp.optString("name");
        item.access = vrp.optInt("accesstype");
        item.access_agent = vrp.optInt("agent_type");
        // Flag 0x02 is set only when ics is true and the access type is 4.
        item.flag = (ics && (4 == item.access)) ? 0x02 : 0;
        item.type = vrp.optInt("servicetype");
        item.orig_servername = vrp.optString("servername");
        item.orig_serverip = vrp.optString("serverip");
        item.orig_typeport = vrp.optString("typeport");
        item.path = vrp.optString("path");
        // Only the cleaned hostname is kept from the host info; its address ranges are not stored
        // on the service.
        SPServiceHostInfo srv = parseServiceIP(item.access, item.orig_servername, item.orig_serverip);
        item.hostname = srv.hostname;
        List<PortRule> ports = parseServicePort(vrp.optString("port"));
        // Port is the start port of the first rule after sorting and merging, or 0 when the spec
        // yields no rules.
        item.port = (ports.size() > 0) ? ports.get(0).minPort : 0;
        return item;
    }

    public static SPServiceHostInfo parseServiceIP(int access, String host_name, String host_ip) {
        SPServiceHostInfo item = new SPServiceHostInfo();
        item.hostname = host_name;
        // "any" spans the full IPv4 and IPv6 address ranges.
        if ("any".equals(host_name)) {
            item.ipv4_start = "0.0.0.0";
            item.ipv4_end = "255.255.255.255";
            item.ipv6_start = "::";
            item.ipv6_end = "ffff:ffff:ffff:ffff:ffff:ffff:ffff:ffff";
        } else {
            int pl = host_name.indexOf('/');
            // A slash in the host name is read as network/prefix only when access is 1; otherwise
            // the address comes from host_ip.
            if ((pl > 0) && (1 == access)) { // 网络前缀格式
                String network = host_name.substring(0, pl);
                String prefix = host_name.substring(pl + 1);
                parseSubnet(item, network, prefix);
            } else {
                // For example, "srv@zone" becomes "srv"; an '@' at position 0 is left in place.
                int pos = host_name.indexOf('@'); // 去掉@及其后的部分
                if (pos > 0) {
                    item.hostname = host_name.substring(0, pos);
                }
                String ipv4 = host_ip;
                String[] hosts = ipv4.split("[;,|]");
                for (int index = 0; (null != hosts) && (index < hosts.length); index++) {
                    ipv4 = StringUtils.trimToEmpty(hosts[index]);
                    if (ipv4.length() > 0) {
                        break;
                    }
                }
                pos = ipv4.indexOf('-');
                if (pos > 0) { // 范围地址
                    if (ipv4.indexOf(':') > 0) { // IPv6范围地址
                        item.ipv6_start = ipv4.substring(0, pos);
                        item.ipv6_end = ipv4.substring(pos + 1);
                    } else { // IPv4范围地址
                        item.ipv4_start = ipv4.substring(0, pos);
                        item.ipv4_end = ipv4.substring(pos + 1);
                    }
                } else {
                    // Here a prefix is parsed whatever the access type is.
                    pl = ipv4.indexOf('/');
                    if (pl > 0) { // 网络前缀
                        String network = ipv4.substring(0, pl);
                        String prefix = ipv4.substring(pl + 1);
                        parseSubnet(item, network, prefix);
                    } else if (ipv4.indexOf(':') > 0) { // IPv6地址
                        item.ipv6_start = ipv4;
                        item.ipv6_end = ipv4;
                    } else { // IPv4地址
                        item.ipv4_start = ipv4;
                        item.ipv4_end = ipv4;
                    }
                }
            }
        }
        return item;
    }

    public static List<PortRule> parseServicePort(String spec) {
        List<PortRule> list = new ArrayList<PortRule>();
        String text = spec.toUpperCase(Locale.ENGLISH);
        // The search runs on the upper-cased text, so "any" or "icmp" anywhere gives a single rule
        // 1-65535 with protocol 0.
        if ((text.indexOf("ANY") >= 0) || (text.indexOf("ICMP") >= 0)) {
            list.add(new PortRule(1, 65535, 0));
        } else {
            // Pattern.quote is needed because a bare "|" is regex alternation.
            String[] items = text.split(Pattern.quote("|"));
            for (int idx = 0; idx < items.length; idx++) { // 解析出所有端口范围
                int pos = items[idx].indexOf(':');
                if (pos > 0) { // 存在:，即T:1-65535或U:NA这样的带协议的控制项，NA表示1-65535
                    String proto = items[idx].substring(0, pos);
                    String range = items[idx].substring(pos + 1);
                    // An "I:" entry becomes an ICMP rule over 1-65535 with protocol 3, and its
                    // range text is ignored.
                    if (proto.equalsIgnoreCase("I")) { // 表示ICMP
                        list.add(new PortRule(1, 65535, 3));
                    } else {
                        int from = 0;
                        int to = 0;
                        if (range.equalsIgnoreCase("NA")) {
                            from = 0x01;
                            to = 0xffff;
                        } else {
                            pos = range.indexOf('-');
                            if (pos > 0) {
                                from = StringUtils.parseIntSafe(range.substring(0, pos));
                                to = StringUtils.parseIntSafe(range.substring(pos + 1));
                            } else {
                                from = StringUtils.parseIntSafe(range);
                                to = from;
                            }
                        }
                        // Entries whose start is not positive or whose end is below the start are
                        // dropped, so "T:90-80" adds nothing.
                        if ((from > 0) && (to >= from)) {
                            // T maps to 1 and U to 2; any other protocol letter falls back to 0.
                            int protocol = 0;
                            if (proto.equalsIgnoreCase("T")) {
                                protocol = 1;
                            } else if (proto.equalsIgnoreCase("U")) {
                                protocol = 2;
                            }
                            list.add(new PortRule(from, to, protocol));
                        }
                    }
                } else {
                    // A bare number is a single-port TCP rule, so "443" gives 443-443 with
                    // protocol 1.
                    int port = StringUtils.parseIntSafe(items[idx]);
                    if (port > 0) {
                        list.add(new PortRule(port, port, 1));
                    }
                }
            }
            Collections.sort(list); // 对所有端口范围的安装起始端口进行重新排序
            // Each live rule absorbs later rules of the same protocol whose start is at most its
            // end plus one. For example, T:80-90 and T:91-100 merge into 80-100, because 90 >=
            // 91-1. The absorbed rule is zeroed. Only the end of node is compared, so the merge
            // assumes earlier rules do not start after later ones.
            for (int idx = 0; idx < list.size(); idx++) { // 尝试合并端口范围
                PortRule node = list.get(idx);
                if (node.maxPort > 0) { // 端口范围有效
                    for (int beg = idx + 1; beg < list.size(); beg++) {
                        PortRule temp = list.get(beg);
                        if ((temp.protocol == node.protocol) && (temp.maxPort > 0) && (node.maxPort >= (temp.minPort - 1))) {
                            node.maxPort = Math.max(node.maxPort, temp.maxPort);
                            temp.minPort = 0;
                            temp.maxPort = 0;
                        }
                    }
                }
            }
            // A maxPort of 0 marks rules that were merged away.
            for (Iterator<PortRule> it = list.iterator(); it.hasNext(); ) { // 删除无效的端口范围
                PortRule node = it.next();
                if (node.maxPort == 0) {
                    it.remove();
                }
            }
        }
        return list;
    }

    private static void parseSubnet(SPServiceHostInfo item, String network, String network_prefix) {
        // IPv6 prefixes leave the item unchanged.
        if (network.indexOf(':') < 0) { // 只处理IPv4的网络前缀
            item.ipv4_start = network;
            String subnet_mask = network_prefix;
            // A digits-only prefix such as "24" is turned into a dotted mask; anything else is
            // used as a mask already in dotted form.
            if (TextUtils.isDigitsOnly(network_prefix)) { // 说明是网络前缀为数字格式
                subnet_mask = IpUtils.prefixToNetmask(StringUtils.parseIntSafe(network_prefix));
            }
            long ip = IpUtils.ipStringToLong(network);
            long mask = IpUtils.ipStringToLong(subnet_mask);
            // Replaces the raw network string set above with the computed start and end addresses.
            item.ipv4_start = IpUtils.longToIp(IpUtils.networkAddress(ip, mask));
            item.ipv4_end = IpUtils.longToIp(IpUtils.broadcastAddress(ip, mask));
        }
    }

    /**
     * Each rule becomes "proto:min-max;", for example "tcp:80-100;udp:53-53;", and protocol 0 is
     * written as "any".
     */
    public static String portListToString(List<PortRule> list) {
        StringBuilder builder = new StringBuilder();
        for (PortRule item : list) {
            String proto = "any";
            if (1 == item.protocol) {
                proto = "tcp";
            } else if (2 == item.protocol) {
                proto = "udp";
            } else if (3 == item.protocol) {
                proto = "icmp";
            }
            builder.append(proto).append(":")
                    .append(item.minPort).append("-")
                    .append(item.maxPort).append(";");
        }
        return builder.toString();
    }
}
