package framework.common.support.toast;

import android.app.Application;

/**
 * Holds the application context and the interceptor that toasts pass through.
 */
public final class ToastManager {

    private static Application application;
    private static ToastInterceptor interceptor = new ToastInterceptor();

    private ToastManager() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void setInterceptor(ToastInterceptor toastInterceptor) {
        interceptor = toastInterceptor;
    }
}
