package e.n.a.e;

import android.app.AlertDialog;
import android.content.Context;

import e.n.a.c.f_2;

import java.util.List;

/**
 * Stand-in for Kongzue DialogV3's BottomMenu (com.kongzue.dialog.v3.BottomMenu), under the
 * obfuscated names callers use: a list of choices that tells the listener the one picked.
 */
public class a {

    private final AlertDialog dialog;

    private a(Context context, List<String> items, f_2 listener) {
        String[] names = items.toArray(new String[0]);
        dialog = new AlertDialog.Builder(context)
                .setItems(names, (d, which) -> {
                    if (listener != null) {
                        listener.a(names[which], which);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** show(activity, items, listener) */
    public static a a(Context context, List<String> items, f_2 listener) {
        a menu = new a(context, items, listener);
        menu.dialog.show();
        return menu;
    }

    /** setCancelable */
    public a b(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }
}
