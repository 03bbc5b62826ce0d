/*
 * Confirm callback for the live-ended tip that LivePlayFragment's poll shows. Confirming finishes
 * the hosting activity, and cancelling does nothing.
 */
package com.belvilor.smartpark.live;

import android.app.Dialog;

import com.belvilor.smartpark.dialog.ConfirmCallback;

class PlayExitDialogListener implements ConfirmCallback {

    final LivePlayFragment fragment;

    PlayExitDialogListener(LivePlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        fragment.finishActivity();
    }

    @Override
    public void onCancel(Dialog dialog) {
    }
}
