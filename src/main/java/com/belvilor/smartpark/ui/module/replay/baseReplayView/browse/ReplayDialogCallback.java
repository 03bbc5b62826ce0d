/*
 * Confirm callback for a replay dialog: confirming starts recording through the given
 * ReplayBrowseFragment, while cancelling does nothing.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView.browse;

import android.app.Dialog;

import com.belvilor.smartpark.dialog.ConfirmCallback;

class ReplayDialogCallback implements ConfirmCallback {

    final ReplayBrowseFragment presenter;

    ReplayDialogCallback(ReplayBrowseFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        presenter.startRecord();
    }

    @Override
    public void onCancel(Dialog dialog) {

    }
}
