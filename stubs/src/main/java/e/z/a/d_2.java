package e.z.a;

/**
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics.MobclickAgent), under the
 * obfuscated name its caller uses: a(page) = onPageEnd, b(page) = onPageStart. Nothing is reported.
 */
public final class d_2 {

    private d_2() {
    }

    public static void a(String page) {
    }

    public static void b(String page) {
    }
}
