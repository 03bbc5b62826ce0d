package startup.loader;

import android.app.Application;

/**
 * Holds the application once the app's start-up has run.
 */
public final class AppLoader {

    private static Application application;

    private AppLoader() {
    }

    public static void init(Application app) {
        application = app;
    }
}
