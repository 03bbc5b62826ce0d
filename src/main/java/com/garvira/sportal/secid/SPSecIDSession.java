/*
 * Pairs an account identity with its server user info and two cached values. A session counts as
 * online only when user info exists and both its refresh and access tokens are non-empty;
 * setUserinfo clears both caches so they are not reused with new info.
 */
package com.garvira.sportal.secid;

import android.text.TextUtils;

public class SPSecIDSession 
{
    public SPSecIDUID userid = new SPSecIDUID();
    public SPSecIDUserInfo userinfo = new SPSecIDUserInfo();
    
    public SPSecIDUserInfo cahcedUserInfo = null;
    public String cachedAccessToken = null;
    
    public SPSecIDSession()
    {
        this("", "", 443);
    }

    public SPSecIDSession(String kusername, String ksvr_host, int ksvr_port) 
    {
        userid = new SPSecIDUID(kusername, ksvr_host, ksvr_port);
    }

    /**
     * Keeps its own copy of the identity, holding only username, host and port, so later changes
     * to uid do not affect the session.
     */
    public SPSecIDSession(SPSecIDUID uid)
    {
        userid = uid.clone();
    }

    public SPSecIDSession(SPSecIDUserInfo userinfo) 
    {
        this(userinfo.username, userinfo.host, userinfo.port);
        this.userinfo = userinfo;
    }

    public boolean isOnline()
    {
        return (userinfo != null) && !TextUtils.isEmpty(userinfo.refresh_token) && !TextUtils.isEmpty(userinfo.access_token);
    }

    public String key()
    {
        return (null != userid) ? userid.key() : "";
    }

    public void setUserinfo(SPSecIDUserInfo info)
    {
    	this.userinfo = info;
    	this.cahcedUserInfo = null;
    	this.cachedAccessToken = null;
    }
}
