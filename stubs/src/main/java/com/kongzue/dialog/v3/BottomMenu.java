package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.Context;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;

import java.util.List;

/**
 * Stand-in for Kongzue DialogV3's BottomMenu (com.kongzue.dialog.v3.BottomMenu): a list of
 * choices that tells the listener the one picked. b(boolean) keeps its letter: the library has two
 * boolean setters it could be (setCancelable, setShowCancelButton) and its caller passes true.
 */
public class BottomMenu {

    private final AlertDialog dialog;

    private BottomMenu(Context context, List<String> items, OnMenuItemClickListener listener) {
        String[] names = items.toArray(new String[0]);
        dialog = new AlertDialog.Builder(context)
                .setItems(names, (d, which) -> {
                    if (listener != null) {
                        listener.onClick(names[which], which);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public static BottomMenu show(Context context, List<String> items, OnMenuItemClickListener listener) {
        BottomMenu menu = new BottomMenu(context, items, listener);
        menu.dialog.show();
        return menu;
    }

    /** setCancelable, as this stand-in takes it */
    public BottomMenu b(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }
}
