/*
 * Shows short toasts through the context held by ApplicationContextHolder, and does nothing while
 * that context or the text is null. The object and resource variants build text and pass it to
 * show, so all three share that check.
 */
package app.base.core.toast;

import android.content.Context;
import android.widget.Toast;

import app.context.ApplicationContextHolder;

/**
 * Shows short toasts with the application context; nothing is shown before that context is set.
 */
public final class ToastManager {

    private ToastManager() {
    }

    public static void show(CharSequence text) {
        Context context = ApplicationContextHolder.instance.getContext();
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showObject(Object object) {
        // String.valueOf turns a null object into the text "null", so something is still shown.
        show(String.valueOf(object));
    }

    public static void showResource(int id) {
        Context context = ApplicationContextHolder.instance.getContext();
        if (context != null) {
            show(context.getText(id));
        }
    }
}
