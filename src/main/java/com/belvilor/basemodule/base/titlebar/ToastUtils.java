/*
 * Shows toasts by forwarding text, objects or string resource ids to ToastManager; the host
 * argument is never read.
 */
package com.belvilor.basemodule.base.titlebar;

import app.base.core.toast.ToastManager;

/**
 * Toast显示
 */
public final class ToastUtils {

    public static void showToast(ToastHost host, CharSequence text) {
        ToastManager.show(text);
    }

    public static void showToastObject(ToastHost host, Object object) {
        ToastManager.showObject(object);
    }

    public static void showToastResource(ToastHost host, int id) {
        ToastManager.showResource(id);
    }
}
