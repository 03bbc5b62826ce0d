package app.agent.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stand-in for the APM agent SDK's helpers: stack traces as text and the update prompt.
 */
public final class Utils {

    private Utils() {
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter out = new StringWriter();
        throwable.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public static void showUpdateDialog(Context context, String message, String url, String versionName, String versionCode) {
        new AlertDialog.Builder(context)
                .setTitle(versionName)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) ->
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
