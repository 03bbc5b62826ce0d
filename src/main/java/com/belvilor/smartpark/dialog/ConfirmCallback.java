package com.belvilor.smartpark.dialog;

import android.app.Dialog;

/**
 * <p/>
 * Description: 确认回调
 * </p>
 */
public interface ConfirmCallback {

    /**
     * 点击确认按键
     *
     * @param dialog 当前弹出dialog
     */
    void onConfirm(Dialog dialog);

    /**
     * 点击取消按键
     *
     * @param dialog 当前弹出dialog
     */
    void onCancel(Dialog dialog);

}
