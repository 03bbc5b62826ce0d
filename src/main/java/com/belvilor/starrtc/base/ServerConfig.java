package com.belvilor.starrtc.base;

/**
 * StarRTC server addresses handed to XHCustomConfig at login (KeepLiveService), taken from the
 * addresses AppConfig holds when this class is first used.
 */
public class ServerConfig {

    public static String chatroomServerUrl = AppConfig.serverAddr19906;
    public static String liveSrcServerUrl = AppConfig.serverAddr19931;
    public static String liveVdnServerUrl = AppConfig.serverAddr19928;
    public static String imServerUrl = AppConfig.serverAddr19903;
    public static String voipServerUrl = AppConfig.serverAddr10086;
}
