/*
 * Confirm-dialog callback used when free storage is below the presenter's threshold: confirming
 * starts recording anyway with the presenter's context, and cancelling does nothing.
 */
package com.belvilor.smartpark.cameraplay;

import android.app.Dialog;

import com.belvilor.smartpark.dialog.ConfirmCallback;

class SdcardDialogCallback implements ConfirmCallback {
    final CameraPlayPresenter presenter;

    SdcardDialogCallback(CameraPlayPresenter cameraPlayPresenter) {
        this.presenter = cameraPlayPresenter;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        presenter.startRecording(presenter.context);
    }

    @Override
    public void onCancel(Dialog dialog) {
        // 取消，不录像，则不需要做任何执行
    }
}
