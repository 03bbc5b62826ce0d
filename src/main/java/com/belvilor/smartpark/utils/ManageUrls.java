package com.belvilor.smartpark.utils;

import com.belvilor.smartpark.AppSettings2;

/**
 * Addresses of the platform's web pages (home, management, tickets) on the configured server.
 * Port 10002 is served over https.
 */
public final class ManageUrls {

    private ManageUrls() {
    }

    private static String base() {
        String port = AppSettings2.getInstance().getClientNewRequestPort();
        String scheme = "10002".equals(port) ? "https://" : "http://";
        return scheme + AppSettings2.getInstance().getClientRequestIp() + ":" + port;
    }

    public static String getHomeUrl() {
        return base() + "/h5/home.html";
    }

    public static String getManageUrl() {
        return base() + "/h5/manage.html";
    }

    public static String getTicketManageUrl() {
        return base() + "/h5/ticket.html";
    }
}
