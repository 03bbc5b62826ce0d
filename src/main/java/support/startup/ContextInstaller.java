package support.startup;

import android.content.Context;

import app.context.ApplicationContextHolder;

/**
 * Installs the application context where the app's helpers read it, as early as
 * attachBaseContext.
 */
public class ContextInstaller {

    public static void install(Context context) {
        ApplicationContextHolder.instance.setContext(context);
    }
}
