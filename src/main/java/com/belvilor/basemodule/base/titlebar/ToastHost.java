package com.belvilor.basemodule.base.titlebar;

import androidx.annotation.StringRes;

/**
 * Toast显示宿主
 */
public interface ToastHost {

    /**
     * 显示文本
     *
     * @param text 内容
     */
    default void showToast(CharSequence text) {
        ToastUtils.showToast(this, text);
    }

    /**
     * 显示本地化信息
     *
     * @param resId 本地化ID
     */
    default void showToastResource(@StringRes int resId) {
        ToastUtils.showToastResource(this, resId);
    }

    /**
     * 显示对象
     *
     * @param object 内容
     */
    default void showToastObject(Object object) {
        ToastUtils.showToastObject(this, object);
    }
}
