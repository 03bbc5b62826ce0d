package com.starrtc.starrtcsdk.api;

import android.content.Context;
import android.os.Handler;

import com.starrtc.starrtcsdk.apiInterface.IXHErrorCallback;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.api.XHCustomConfig): the servers and the
 * user of the SDK; the servers are taken and not used, init hands the user id to XHClient's login.
 */
public final class XHCustomConfig {

    private static XHCustomConfig instance;

    public static synchronized XHCustomConfig getInstance(Context context) {
        if (instance == null) {
            instance = new XHCustomConfig();
        }
        return instance;
    }

    public void setChatroomServerUrl(String url) {
    }

    public void setLiveSrcServerUrl(String url) {
    }

    public void setLiveVdnServerUrl(String url) {
    }

    public void setImServerUrl(String url) {
    }

    public void setVoipServerUrl(String url) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void initSDKForFree(String userId, IXHErrorCallback errorCallback, Handler handler) {
        XHClient.getInstance().setUserId(userId);
    }
}
