/*
 * Base for dialogs that slide up from the bottom edge: the constructor applies a bottom dialog
 * style, and onCreate then pins the window to the bottom, sets its enter and exit animation, and
 * stretches it to full screen width with its height wrapping the content.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import app.lib.base.res.StyleRes;

/**
 * from bottom dialog
 *
 *
 */
public class BottomDialog extends AlertDialog {

    public BottomDialog(Context context) {
        super(context, StyleRes.Dialog_Custom_Bottom);
    }

    private void setupWindow(Window window) {
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(StyleRes.popupWindowAnim);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // This runs after super.onCreate so the window exists by then; a null window is skipped
        // without error.
        setupWindow(window);
    }
}
