/*
 * Serializable bundle of everything needed to start the tunnel: the gateway address, identity and
 * ticket, the cipher name, the service list, the routing and blocking lists, and the start and
 * notification flags. The constructor gives every list an empty ArrayList, so callers can addAll
 * without null checks. It travels to SPNCService as an intent extra, which is why it must stay
 * serializable.
 */
package com.garvira.sportal.sdk.vpn;

import com.garvira.sportal.entry.SPServiceInfo;

import app.net.AddressRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * N客户端信息
 */
public class SPNCDataInfo implements Serializable {

	private static final long serialVersionUID = -5443388683841050280L;

    public String username;
    public String vpn_host;
    /**
     * Used as the port whenever the caller does not overwrite it.
     */
    public int vpn_port = 443;
    public String smxEncryptAlgorithm;
    public byte[] ticket;
    public List<SPServiceInfo> svcList;

    public int errorTimes = 0;
    public boolean autoLogin = false;//是否登录后悄悄的启动vpn
	public boolean toastMsg = true;//是否状态变化时显示Toast提示信息
	public boolean dnsGateway = false;

    //私网拦截
    public boolean inetBlockingEnable;
    public List<AddressRange> inetBlockingBlackList;

    //单独连接隧道的应用包名
    public List<String> allowedPkgNames;
    //允许直接连接的应用包名
    public List<String> bypassPkgNames;
    public List<String> bypassIPs;//允许直接连接的IP


    public SPNCDataInfo() {
    	// Lists are created here rather than left null because startOrStopNC calls addAll on them
    	// directly after construction.
    	svcList = new ArrayList<SPServiceInfo>();

    	inetBlockingEnable = false;
    	inetBlockingBlackList = new ArrayList<AddressRange>();
    	allowedPkgNames = new ArrayList<String>();
    	bypassPkgNames = new ArrayList<String>();
		bypassIPs = new ArrayList<String>();
    }


	@Override
	public String toString() {
    	// Produces comma-separated key=value pairs, with lists printed through their own toString.
    	// The ticket bytes and bypassIPs are not written, so they do not appear in the startNC
    	// debug log.
    	StringBuilder builder = new StringBuilder();
    	builder.append("SPNCDataInfo[");
    	builder.append("vpn=").append(vpn_host).append(":").append(vpn_port).append(",");
    	builder.append("username=").append(username).append(",");
    	builder.append("smxEncryptAlgorithm=").append(smxEncryptAlgorithm).append(",");
    	builder.append("svcList=").append(svcList).append(",");
    	builder.append("inetBlockingEnable=").append(inetBlockingEnable).append(",");
    	builder.append("inetBlockingBlackList=").append(inetBlockingBlackList).append(",");
    	builder.append("allowedPkgNames=").append(allowedPkgNames).append(",");
    	builder.append("bypassPkgNames=").append(bypassPkgNames).append(",");
    	builder.append("errorTimes=").append(errorTimes).append(",");
    	builder.append("autoLogin=").append(autoLogin).append(",");
    	builder.append("toastMsg=").append(toastMsg);
    	builder.append("]");

		return builder.toString();
	}
}
