package com.umeng.analytics;

/**
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics.MobclickAgent): the page calls
 * its caller makes. Nothing is reported.
 */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onPageEnd(String page) {
    }

    public static void onPageStart(String page) {
    }
}
