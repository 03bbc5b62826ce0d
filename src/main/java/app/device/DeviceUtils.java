/*
 * Static helpers that answer questions about the running process, the installed APK and other
 * packages, plus thread sleeps that keep the interrupt flag. The signature lookups build on one
 * another. getSignature reads a package's first certificate and getSignatureString joins several
 * of them. getAdminSignInfo pairs each package from getActiveAdminPackages with a hash of its
 * signature. The lookups that catch errors return null, 0 or "" in place of throwing.
 */
package app.device;

import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Facts about the device, the process and installed packages.
 */
public class DeviceUtils {

    /**
     * True only on the thread whose looper is the main looper; a worker thread with no looper gets
     * null, which never equals the main looper.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared, so the caller can still see
            // the interruption; the sleep just ends early.
            Thread.currentThread().interrupt();
        }
    }

    public static void sleepNanos(int millis, int nanos) {
        try {
            // Thread.sleep rejects nanos outside 0 to 999999 with IllegalArgumentException, which
            // is not caught here.
            Thread.sleep(millis, nanos);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A system property, or "" when it is unset or cannot be read. */
    public static String getSystemProperty(String key) {
        try {
            // android.os.SystemProperties is not in the public SDK, so it is reached by
            // reflection. The second argument, "", is the default for an unset key. Any failure,
            // including a missing class or method, also returns "".
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object value = c.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /** The first signing certificate of a package as a hex string, or null when not installed. */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context, String packageName) {
        try {
            // A package that is not installed throws NameNotFoundException, which is caught below
            // and returned as null.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            return signatures == null || signatures.length == 0 ? null : signatures[0].toCharsString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The signatures of a comma-separated list of packages, joined in list order. */
    public static String getSignatureString(Context context, String packageList) {
        StringBuilder sb = new StringBuilder();
        if (packageList != null) {
            // Each name is trimmed, so "a, b" looks up a and b. A package with no signature adds
            // nothing, and no separator is placed between signatures.
            for (String pkg : packageList.split(",")) {
                String signature = getSignature(context, pkg.trim());
                if (signature != null) {
                    sb.append(signature);
                }
            }
        }
        return sb.toString();
    }

    /** Last-modified time of the installed APK, in milliseconds; 0 when unknown. */
    public static long getApkModifiedTime(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        // File.lastModified also returns 0 when the file does not exist.
        return path == null ? 0 : new File(path).lastModified();
    }

    /** Time of the APK's classes.dex entry, in milliseconds; 0 when unknown. */
    public static long getAppBuildTime(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        // try-with-resources closes the archive on every path, including the exception path.
        try (ZipFile zip = new ZipFile(path)) {
            ZipEntry entry = zip.getEntry("classes.dex");
            return entry == null ? 0 : entry.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Packages of the active device administrators. */
    public static List<String> getActiveAdminPackages(Context context) {
        List<String> packages = new ArrayList<>();
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> admins = dpm == null ? null : dpm.getActiveAdmins();
        if (admins != null) {
            for (ComponentName admin : admins) {
                // A package with several admin components is listed once, at the position where it
                // first appears.
                if (!packages.contains(admin.getPackageName())) {
                    packages.add(admin.getPackageName());
                }
            }
        }
        return packages;
    }

    /** Each active administrator package with the MD5 of its signature. */
    public static JSONArray getAdminSignInfo(Context context) {
        JSONArray array = new JSONArray();
        for (String pkg : getActiveAdminPackages(context)) {
            JSONObject item = new JSONObject();
            String signature = getSignature(context, pkg);
            JsonUtils.putValue(item, "pkg", pkg);
            // A package without a signature gets an empty sign rather than a hash.
            JsonUtils.putValue(item, "sign", signature == null ? "" : StringUtils.md5(signature));
            array.put(item);
        }
        return array;
    }

    public static void killProcess(Context context, int pid, String packageName) {
        // Non-positive pids are skipped. The package's background processes are then asked to stop
        // through ActivityManager.
        if (pid > 0) {
            android.os.Process.killProcess(pid);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && packageName != null) {
            am.killBackgroundProcesses(packageName);
        }
    }

    public static String getNativeLibDir(Context context) {
        return context.getApplicationInfo().nativeLibraryDir;
    }

    /** The process name after its last ':' or '.', e.g. "remote" for "com.x.app:remote". */
    public static String getShortProcessName() {
        String name = null;
        // Application.getProcessName exists from API 28; earlier versions fall through to reading
        // /proc/self/cmdline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (name == null) {
            try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
                byte[] buf = new byte[256];
                // cmdline is NUL-terminated, so len stops at the first 0 byte. A read that returns
                // -1 leaves len at 0, which gives an empty name.
                int n = in.read(buf);
                int len = 0;
                while (len < n && buf[len] != 0) len++;
                name = new String(buf, 0, Math.max(len, 0));
            } catch (Exception e) {
                return "";
            }
        }
        // Cuts after whichever separator comes last: "com.x.app" gives "app", and a name with
        // neither separator is returned whole.
        int i = Math.max(name.lastIndexOf(':'), name.lastIndexOf('.'));
        return name.substring(i + 1);
    }
}
