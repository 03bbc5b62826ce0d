package startup.loader;

import android.app.Application;

import app.env.AppEnvironment;

/**
 * Holds the application once the app's start-up has run, and sets up the library environment
 * (context holder, database, dispatcher, image loader, directories) as the library's base application does.
 */
public final class AppLoader {

    private static Application application;

    private AppLoader() {
    }

    public static void init(Application app) {
        application = app;
        AppEnvironment.getInstance().init(app);
    }
}
