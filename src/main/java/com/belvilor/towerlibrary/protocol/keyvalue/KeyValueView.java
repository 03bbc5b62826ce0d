package com.belvilor.towerlibrary.protocol.keyvalue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A small dialog showing one layout; subclasses look up its views with findView.
 */
public class KeyValueView extends Dialog {

    public KeyValueView(Context context, int layoutRes, boolean cancelable) {
        super(context);
        setContentView(layoutRes);
        setCancelable(cancelable);
    }

    public View findView(int id) {
        return findViewById(id);
    }
}
