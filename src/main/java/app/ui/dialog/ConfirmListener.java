package app.ui.dialog;

import android.app.Dialog;

/**
 * confirm dialog listener
 */
public interface ConfirmListener {

    /**
     * on confirm callback
     * 
     * @param dialog
     */
    void onConfirm(Dialog dialog);

    /**
     * on cancel callback
     * 
     * @param dialog
     */
    public void onCancel(Dialog dialog);

}
