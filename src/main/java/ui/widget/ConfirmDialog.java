/*
 * One-shot confirmation dialogs with up to three buttons. Clicks reach the optional
 * DismissListener through BaseDialog, and onResult does nothing here.
 */
package ui.widget;

import android.app.AlertDialog.Builder;
import android.content.Context;

import app.resources.SdkApplication;

public class ConfirmDialog extends BaseDialog {

    private ConfirmDialog(DismissListener listener)
    {
        super(listener);
    }

    @Override
    protected void onResult(int which) {

    }

    public static ConfirmDialog showConfirm(Context context,
                                             CharSequence title, CharSequence msg)
    {
        // Picks the positive label by locale. The non-Latin label is used when
        // SdkApplication.isNonChineseLocale() returns false, and "Confirm" otherwise. No cancel or
        // neutral button is added.
        if(!SdkApplication.isNonChineseLocale()) {
            return showConfirmFull(context, title, msg, null, "确定", null, null);
        }else{
            return showConfirmFull(context, title, msg, null, "Confirm", null, null);
        }
    }

    public static ConfirmDialog showConfirmWithListener(Context context,
                                                        CharSequence title, CharSequence msg,
                                                        DismissListener listener, CharSequence confirm)
    {

        return showConfirmFull(context, title, msg, listener, confirm, null, null);
    }

    public static ConfirmDialog showConfirmFull(Context context,
                                                CharSequence title, CharSequence msg,
                                                DismissListener listener, CharSequence confirm, CharSequence cancel, CharSequence neutral)
    {

        // Null labels are skipped, so cancel and neutral buttons appear only when given. The
        // dialog is displayed through the builder's show, and the wrapper is returned.
        ConfirmDialog d = new ConfirmDialog(listener);
        Builder b = d.buildDialog(context, title, msg, null, confirm, cancel, neutral);

        b.show();

        return d;
    }

}
