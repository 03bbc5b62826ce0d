/*
 * Keeps one shared LoadingDialog in a static field. show creates it on first use with the given
 * context, and later show and updateMessage calls reuse it. reset drops it, so the next show
 * builds a new dialog.
 */
package app.support;

import android.content.Context;

import app.ui.widget.LoadingDialog;

public class LoadingDialogManager {
    private static LoadingDialog dialog;

    public static void show(Context context, String text) {
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            // The back key can cancel the dialog, but touches outside it cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setMessage(text);
    }

    public static void reset() {
        dialog = null;
    }

    public static void updateMessage(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
