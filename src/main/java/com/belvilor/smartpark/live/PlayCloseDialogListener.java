/*
 * Confirm callback for the player's close button. Confirming finishes the activity hosting the
 * given LivePlayFragment; cancelling leaves the playback screen as it is.
 */
package com.belvilor.smartpark.live;

import android.app.Dialog;

import com.belvilor.smartpark.dialog.ConfirmCallback;

class PlayCloseDialogListener implements ConfirmCallback {

    final LivePlayFragment fragment;

    PlayCloseDialogListener(LivePlayFragment fragment) {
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
