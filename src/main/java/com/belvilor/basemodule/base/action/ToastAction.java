package com.belvilor.basemodule.base.action;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Short toasts for a screen or a view; the implementer gives its Context.
 */
public interface ToastAction {

    Context getContext();

    default void showToastResource(@StringRes int resourceId) {
        showToast(getContext().getString(resourceId));
    }

    default void showToast(CharSequence msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    default void showToastObject(Object msg) {
        showToast(String.valueOf(msg));
    }
}
