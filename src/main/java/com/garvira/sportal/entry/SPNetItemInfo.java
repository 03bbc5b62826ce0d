package com.garvira.sportal.entry;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SPNetItemInfo implements Comparable<SPNetItemInfo> {
    // TCP 连接状态
    public static final int STATE_ERROR_STATUS  = 0;    // ERROR_STATUS
    public static final int STATE_TCP_ESTABLISHED  = 1; // TCP_ESTABLISHED
    public static final int STATE_TCP_SYN_SENT  = 2;    // TCP_SYN_SENT
    public static final int STATE_TCP_SYN_RECV  = 3;    // TCP_SYN_RECV
    public static final int STATE_TCP_FIN_WAIT1 = 4;    // TCP_FIN_WAIT1
    public static final int STATE_TCP_FIN_WAIT2 = 5;    // TCP_FIN_WAIT2
    public static final int STATE_TCP_TIME_WAIT = 6;    // TCP_TIME_WAIT
    public static final int STATE_TCP_CLOSE     = 7;    // TCP_CLOSE
    public static final int STATE_TCP_CLOSE_WAIT= 8;    // TCP_CLOSE_WAIT
    public static final int STATE_TCP_LAST_ACK  = 9;    // TCP_LAST_ACK
    public static final int STATE_TCP_LISTEN    = 10;   // TCP_LISTEN
    public static final int STATE_TCP_CLOSING   = 11;   // TCP_CLOSING

    /**
     * Index in this array equals the matching PROTOCOL_* value, e.g. "udp" is at 2, which is
     * PROTOCOL_UDP.
     */
    public static final String PROTOCOLS[] = {"tcp",    "tcp6",    "udp",    "udp6",    "raw",    "raw6"};
    /**
     * Index equals the STATE_* constant, so STATES[state] names a parsed state in the 0 to 11
     * range.
     */
    public static final String STATES[]    = {"ERROR_STATUS", "TCP_ESTABLISHED", "TCP_SYN_SENT", "TCP_SYN_RECV",
                                                "TCP_FIN_WAIT1", "TCP_FIN_WAIT2",  "TCP_TIME_WAIT",  "TCP_CLOSE",
                                                "TCP_CLOSE_WAIT","TCP_LAST_ACK",   "TCP_LISTEN",     "TCP_CLOSING"};

    public static int PROTOCOL_TCP  = 0;
    public static int PROTOCOL_TCP6 = 1;
    public static int PROTOCOL_UDP  = 2;
    public static int PROTOCOL_UDP6 = 3;
    public static int PROTOCOL_RAW  = 4;
    public static int PROTOCOL_RAW6 = 5;

    public int protocol = PROTOCOL_TCP;
    public String rem_ip = "";
    public int rem_port = 0;
    /**
     * Stays -1 only on items built outside parse.
     */
    public int state = -1;
    public int uid = 0;

    public int pid = 0;
    public String pkgname = "";

    // 获取当前主机的网络连接列表
    public static List<SPNetItemInfo> loadNetConnList(Context ctx, boolean all) {
        List<SPNetItemInfo> list = new ArrayList<>();
        // Without all, only the TCP tables for IPv4 and IPv6 are read.
        String _protocols[] = all ? PROTOCOLS : new String[]{"tcp", "tcp6"};
        for(String proto : _protocols) {
            // readFile yields an empty array when the file can't be read; splitting "" gives one
            // token, so the row loop below does nothing.
            String _data = new String(readFile("/proc/self/net/"+proto));
            String[] tokens = _data.split("\n");
            // Starts at 1 to skip the column header row.
            for(int i=1; i<tokens.length; i++) {
                SPNetItemInfo ni = parse(proto, tokens[i]);
                // Drops listening rows and rows whose remote address prints as 0.0.0.0.
                if(ni.state != SPNetItemInfo.STATE_TCP_LISTEN && !ni.rem_ip.equals("0.0.0.0"))
                    list.add(ni);
            }
        }

        PackageManager pm = ctx.getPackageManager();
        ActivityManager am = (ActivityManager)ctx.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procsinfo = new ArrayList<>();
        try {
            // If the process list can't be fetched it stays empty and every pid stays 0.
            procsinfo.addAll(am.getRunningAppProcesses());
        } catch (Throwable ignored) {}

        for(SPNetItemInfo ni : list) {
            try {
                ni.pkgname = pm.getNameForUid(ni.uid);
            } catch (Throwable ignored) {}
            // pid comes from the first running process whose name equals the package name; when
            // none matches it stays 0.
            for(ActivityManager.RunningAppProcessInfo proc : procsinfo) {
                if(proc.processName == null) continue;
                else if(proc.processName.equals(ni.pkgname)) {
                    ni.pid = proc.pid;
                    break;
                }
            }
        }

        return list;
    }

    public static SPNetItemInfo parse(String proto, String data) {
        SPNetItemInfo ni = new SPNetItemInfo();
        if("tcp".equalsIgnoreCase(proto)) ni.protocol = PROTOCOL_TCP;
        else if("tcp6".equalsIgnoreCase(proto)) ni.protocol = PROTOCOL_TCP6;
        else if("udp".equalsIgnoreCase(proto)) ni.protocol = PROTOCOL_UDP;
        else if("udp6".equalsIgnoreCase(proto)) ni.protocol = PROTOCOL_UDP6;
        else if("raw".equalsIgnoreCase(proto)) ni.protocol = PROTOCOL_RAW;
        else if("raw6".equalsIgnoreCase(proto)) ni.protocol = PROTOCOL_RAW6;
        // Note:
        // sl local_address    rem_address rtt     tx_queue:rx_queue     retrnsmt tr_timeout_when  ret_timers_et_al   uid  timeout inode ref pointer drops time_stamp
        String tokens[] = data.trim().split("\\s+");
        // Third column is the remote address as "hexaddress:hexport".
        String values[] = tokens[2].split("\\:"); // 广域网地址
        ni.rem_ip = parseIP(values[0]);
        // Port is hexadecimal, e.g. "01BB" gives 443.
        ni.rem_port = Integer.parseInt(values[1], 16) & 0xFFFF;
        // State is hexadecimal, e.g. "0A" gives 10, STATE_TCP_LISTEN.
        ni.state = Integer.parseInt(tokens[3], 16);
        // Eighth column is the owner uid in decimal.
        ni.uid = Integer.parseInt(tokens[7]);
        return ni;
    }

    public static String parseIP(String hexIP) {
        String ret;
        long in = Long.parseLong(hexIP.substring(hexIP.length()-8), 16);
        StringBuilder ip = new StringBuilder();
        for(int i=0; i<4; i++) {
            long x = in & 0xFF;
            if(i > 0) ip.append(".");
            ip.append(String.valueOf(x));
            in >>= 8;
        }
        ret = ip.toString();
        return ret;
    }

    /**
     * Reads the whole file in 1024-byte chunks; on any error it returns whatever was read so far,
     * possibly nothing.
     */
    private static byte[] readFile(String path) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream stream = null;
        try {
            stream = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            int toberead;
            while(true) {
                toberead = stream.read(buffer);
                if(-1 != toberead) {
                    baos.write(buffer, 0, toberead);
                } else break;
            }
            stream.close();
        } catch (Exception ignored) {
        } finally {
            if(stream != null) try { stream.close(); }catch(Exception ignored){}
        }
        return baos.toByteArray();
    }

    @Override
    public int compareTo(SPNetItemInfo another) {
        // Orders ascending by uid; equal uids compare as 0.
        return uid < another.uid ? -1 : (uid == another.uid ? 0 : 1);
    }
}
