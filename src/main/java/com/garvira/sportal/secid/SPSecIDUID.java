/*
 * Identifies an account by username, server host and port, with extra per-account settings. key()
 * joins the three parts as username@host:port, for example u1, h1 and 443 give "u1@h1:443", and
 * returns an empty string if the username or host is empty or the port is below 1. toJSON,
 * fromJSON and clone carry only host, port and username, so the other fields fall back to their
 * defaults.
 */
package com.garvira.sportal.secid;

import android.text.TextUtils;

import app.device.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SPSecIDUID implements Comparable<SPSecIDUID>, Serializable {
	private static final long serialVersionUID = -3921280537275948407L;

	public String svr_host = "";
    public int svr_port = 443;
    public String username = "";
    public String upass = "";
    public boolean otp_offline = false;
    public boolean gesture_enable = false; // 手势密码
    public long offset_time = 0;
    
    public String groupId = "";
    public String gateway_username = ""; // 网关使用的用户名
    public String retrievePassMethods = ""; // 密码找回方式
    
    public static SPSecIDUID fromJSON(JSONObject j) {
    	// Returns null for a null object, which SPSecIDSessionBox.load stores as no active
    	// identity.
    	SPSecIDUID uid = null;
    	if (null != j) {
    		uid = new SPSecIDUID();
    		uid.svr_host = j.optString("svr_host");
    		// The port is read through optClampedInt with default 443 and bounds 1 and 65535.
    		uid.svr_port = JsonUtils.optClampedInt(j, "svr_port", 
    				443, 
    				1, 
    				65535);
    		uid.username = j.optString("username");
    	}
    	return uid;
    }
    
	public String displayUsername() {
		return !TextUtils.isEmpty(gateway_username) ? gateway_username : username;
	}
    
    public String key() 
    {
        return (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(svr_host) && svr_port >= 1) ? 
                (username + "@" + svr_host + ":" + svr_port) : "";
    }
    
	public boolean retrievePassEnable() {
		// Enabled only when the methods string is longer than 16 characters.
		return (retrievePassMethods.length() > 16);
	}
	
	public JSONObject toJSON() {
		JSONObject j = new JSONObject();
		JsonUtils.putValue(j, "svr_host", svr_host);
		JsonUtils.putIntAsString(j, "svr_port", svr_port);
		JsonUtils.putValue(j, "username", username); // 用户名
		return j;
	}
	
    public SPSecIDUID() 
    {
        this("", "", 443);
    }
    
    public SPSecIDUID(String kusername, String ksvr_host, int ksvr_port) 
    {
        username = kusername;
        svr_host = ksvr_host;
        svr_port = ksvr_port;
    }
    
    @Override
    public SPSecIDUID clone()
    {
        return new SPSecIDUID(username, svr_host, svr_port);
    }
    
    /**
     * Orders by host, then username, then port; a null host or username on either side returns -1
     * without comparing further.
     */
    public int compareTo(SPSecIDUID uid) 
    {
        if (null == svr_host || null == username 
            || null == uid.svr_host || null == uid.username) {
            return -1;
        }
        int ret = svr_host.compareTo(uid.svr_host);
        if (0 == ret) {
            ret = username.compareTo(uid.username);
            if (0 == ret) {
                if (svr_port < uid.svr_port) {
                    ret = -1;
                } else {
                    ret = (svr_port == uid.svr_port) ? 0 : 1;
                }
            }
        }
        return ret;
    }
}
