package com.starrtc.starrtcsdk.api;

import android.content.Context;
import android.os.Handler;

import com.starrtc.starrtcsdk.apiInterface.IXHErrorCallback;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.api.XHCustomConfig): the servers and the
 * user of the SDK; init keeps the user id for XHClient's login.
 */
public final class XHCustomConfig {

    private static XHCustomConfig instance;

    private String chatroomServerUrl;
    private String liveSrcServerUrl;
    private String liveVdnServerUrl;
    private String imServerUrl;
    private String voipServerUrl;
    private boolean logEnable;
    private String userId;

    public static synchronized XHCustomConfig getInstance(Context context) {
        if (instance == null) {
            instance = new XHCustomConfig();
        }
        return instance;
    }

    public void setChatroomServerUrl(String url) {
        chatroomServerUrl = url;
    }

    public void setLiveSrcServerUrl(String url) {
        liveSrcServerUrl = url;
    }

    public void setLiveVdnServerUrl(String url) {
        liveVdnServerUrl = url;
    }

    public void setImServerUrl(String url) {
        imServerUrl = url;
    }

    public void setVoipServerUrl(String url) {
        voipServerUrl = url;
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public void initSDKForFree(String userId, IXHErrorCallback errorCallback, Handler handler) {
        this.userId = userId;
        XHClient.getInstance().setUserId(userId);
    }

    public String getImServerUrl() {
        return imServerUrl;
    }
}
