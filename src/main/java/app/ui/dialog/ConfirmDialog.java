/*
 * Centered two-button confirmation dialog that reports the user's choice through a
 * ConfirmListener. onCreate calls initView, which picks the notify or confirm layout, sizes the
 * content to a share of screen width, and wires both buttons to dismiss and then call onConfirm or
 * onCancel. The text setters look views up when called, so they only take effect once the layout
 * is in place after onCreate.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import app.ui.image.ScreenUtils;
import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import app.lib.base.res.StyleRes;

public class ConfirmDialog extends AlertDialog {

    /**
     * 宽度比率
     */
    public static final float WIDTH_RATIO = 0.8f;
    private ConfirmListener listener;
    /**
     * This is set at construction and read only in initView; true selects the notify layout, which
     * may not contain a cancel button.
     */
    private boolean notifyMode = false;

    public ConfirmDialog(Context context, ConfirmListener listener) {
        super(context, StyleRes.Dialog_Custom);
        this.listener = listener;
    }

    public ConfirmDialog(Context context, boolean notifyMode, ConfirmListener listener) {
        super(context, StyleRes.Dialog_Custom);
        this.listener = listener;
        this.notifyMode = notifyMode;
    }

    /**
     * This overrides AlertDialog's message handling to write into the custom layout's message
     * view, and does nothing when that view is not found.
     */
    @Override
    public void setMessage(CharSequence message) {
        TextView dialogMessage = (TextView) findViewById(IdRes.message);
        if (dialogMessage != null) {
            dialogMessage.setText(message);
        }
    }

    public void setCancelText(int resourceId) {
        TextView cancelButton = (TextView) findViewById(IdRes.cancel);
        if (cancelButton != null) {
            cancelButton.setText(resourceId);
        }
    }

    public void setConfirmText(int resourceId) {
        TextView confirmButton = (TextView) findViewById(IdRes.confirm);
        if (confirmButton != null) {
            confirmButton.setText(resourceId);
        }
    }

    /**
     * The title view is made visible here, so it only appears when a title is set.
     */
    public void setTitleText(int resourceId) {
        TextView dialogTitle = (TextView) findViewById(IdRes.title);
        if (dialogTitle != null) {
            dialogTitle.setText(resourceId);
            dialogTitle.setVisibility(TextView.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        int layout = notifyMode ? LayoutRes.dialog_notify : LayoutRes.dialog_confirm;
        setContentView(layout);
        adjustWidth();

        View confirmButton = findViewById(IdRes.confirm);
        View cancelButton = findViewById(IdRes.cancel);

        // The dialog is dismissed before the listener runs. There is no null check on confirm, so
        // both layouts must contain it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm(ConfirmDialog.this);
                }
            }
        });

        // Cancel is optional; the null check lets a layout without it still load.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onCancel(ConfirmDialog.this);
                    }
                }
            });
        }
    }

    /**
     * Width is WIDTH_RATIO of the screen width, truncated to int: on a 1080-pixel screen the
     * content is 864 pixels wide. The method is protected so subclasses can size differently.
     */
    protected void adjustWidth() {
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            View contentLayout = findViewById(IdRes.dialog_content_layout);
            if (contentLayout != null) {
                ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                params.width = (int) ((float) ScreenUtils.getScreenWidth() * WIDTH_RATIO);
                contentLayout.setLayoutParams(params);
            }
        }
    }

    public void setMessageDrawable(int drawableId) {
        TextView dialogMessage = (TextView) findViewById(IdRes.message);
        if (dialogMessage != null) {
            // The drawable goes in the bottom slot, under the message text, at its own intrinsic
            // size.
            dialogMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawableId);
        }
    }

}
