/*
 * Shared base for the AlertDialog wrappers. A subclass calls buildDialog, which creates and stores
 * the dialog with this object as its button and show listener. A button click dismisses the
 * clicked dialog. Then dispatchResult reports the result to the optional DismissListener and
 * finally hands the raw value to the subclass's onResult. setTitle and setMessage may be called
 * from any thread.
 */
package ui.widget;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.device.IntentUtils;
import app.device.DeviceUtils;

public abstract class BaseDialog implements DialogInterface.OnClickListener, DialogInterface.OnShowListener {

    protected @Nullable AlertDialog dialog = null;
    protected @Nullable DismissListener listener = null;

    protected BaseDialog(DismissListener listener)
    {
        this.listener = listener;
    }

    /**
     * Runs last in dispatchResult with the raw button or item value, after the listener has been
     * called and the dialog dismissed.
     */
    protected abstract void onResult(int which);

    @Override
    public void onShow(DialogInterface dialog)
    {
    }

    /**
     * Returns the Holo light alert theme below API 21 and the Material light one from 21 on. The
     * API-21 style ids are read only inside the annotated helpers, which are reached only after
     * the version check.
     */
    public static int getTheme()
    {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return AlertDialog.THEME_HOLO_LIGHT;

        } else {
            return getMaterialAlertTheme();
        }
    }

    public static int getFullscreenTheme()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen;

        } else {
            return getMaterialFullscreenTheme();
        }
    }

    @TargetApi(21)
    private static int getMaterialAlertTheme()
    {
        return android.R.style.Theme_Material_Light_Dialog_Alert;
    }

    @TargetApi(21)
    private static int getMaterialFullscreenTheme()
    {
        return android.R.style.Theme_Material_Light_NoActionBar_Fullscreen;

    }

    /**
     * src is turned into a string inside the font tag before parsing. Any spans it had are
     * dropped, and markup characters in it are parsed as HTML.
     */
    public static CharSequence blueText(CharSequence src){

        return Html.fromHtml("<font color='#13a0d6'>"+src+"</font>");
    }

    public static CharSequence orangeText(CharSequence src){

        return Html.fromHtml("<font color='#ff7900'>" + src + "</font>");
    }

    /**
     * An empty title, message or button label is skipped, so a button exists only for a non-empty
     * label. The created dialog is stored in dialog, but the builder is returned, and callers add
     * items to it or call show on it.
     */
    protected Builder buildDialog(Context context, CharSequence title, CharSequence msg, View view, CharSequence positive, CharSequence negative, CharSequence neutral){

        Builder b = new Builder(context, getTheme());

        if (!TextUtils.isEmpty(title)) {
            b.setTitle(title);
        }

        if (!TextUtils.isEmpty(msg)) {
            b.setMessage(orangeText(msg));
        }

        // Together with setCanceledOnTouchOutside(false) below, this keeps the back key and
        // outside touches from closing the dialog.
        b.setCancelable(false);

        if (view != null) {
            b.setView(view);
        }

        if (!TextUtils.isEmpty(positive)) {
            b.setPositiveButton(blueText(positive), this);
        }

        if (!TextUtils.isEmpty(negative)) {
            b.setNegativeButton(blueText(negative), this);
        }

        if(!TextUtils.isEmpty(neutral)){
            b.setNeutralButton(blueText(neutral), this);
        }

        dialog = b.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(this);

        return b;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        dispatchResult(which);
    }

    /**
     * For a list dialog, which is the item index. Index 0 reports nothing to the listener, and any
     * other index is reported as neutral, like BUTTON_NEUTRAL (-3). onResult runs even when there
     * is no listener.
     */
    public void dispatchResult(int which)
    {

        if (listener != null) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                listener.onDismissPositive(dialog);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                listener.onDismissNegative(dialog);
            } else if (which != 0) {
                // any other non-zero result is reported as neutral
                listener.onDismissNeutral(dialog);
            }
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        onResult(which);
    }

    public BaseDialog setTitle(final CharSequence title)
    {
        @Nullable AlertDialog dlg = dialog;

        if (dlg == null) {
            return this;
        }

        // Off the main thread the call reposts itself with no delay, and the reposted call checks
        // the thread again.
        if (DeviceUtils.isMainThread()) {
            dlg.setTitle(title);
        }
        else {
            IntentUtils.postToMainThread(new Runnable() {

                @Override
                public void run()
                {
                    setTitle(title);
                }
            }, 0);
        }
        return this;
    }

    public BaseDialog setMessage(final CharSequence message)
    {
        @Nullable AlertDialog dlg = dialog;

        if (dlg == null) {
            return this;
        }

        if (DeviceUtils.isMainThread()) {
            dlg.setMessage(BaseDialog.orangeText(message));
        }
        else {
            IntentUtils.postToMainThread(new Runnable() {

                @Override
                public void run()
                {
                    setMessage(message);
                }
            }, 0);
        }

        return this;
    }

    public @Nullable AlertDialog getDialog()
    {
        return dialog;
    }
}
