/*
 * Confirm callback that starts recording on its host RecordBrowseFragment when the dialog is
 * confirmed; cancelling does nothing.
 */
package com.belvilor.smartpark.ui.module.replay;

import android.app.Dialog;

import com.belvilor.smartpark.dialog.ConfirmCallback;

class ReplayDialogListener implements ConfirmCallback {

    final RecordBrowseFragment host;

    ReplayDialogListener(RecordBrowseFragment host) {
        this.host = host;
    }

    @Override
    public void onConfirm(Dialog dialog) {

        host.startRecord();
    }

    @Override
    public void onCancel(Dialog dialog) {

    }
}
