/*
 * Shows a confirm/cancel dialog from its own layout, centred and sized to a fraction of the screen
 * width. onCreate sets the content and wires both buttons. Each button dismisses the dialog and
 * then tells the callback which choice was made. The text and visibility setters look views up by
 * id and do nothing when no such view is found.
 */
package com.belvilor.smartpark.ui.startup;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import app.ui.image.ScreenUtils;

/**
 * 自定义确认Dialog
 **/
public class ConfirmDialog extends AlertDialog {
    /**
     * Share of the screen width given to the content layout.
     */
    public static final float DIALOG_WIDTH_RATIO = 0.8f;
    private ConfirmCallback callback;

    public ConfirmDialog(Context context, ConfirmCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void setConfirmText(int res) {
        Button confirmBtn = findViewById(R.id.confirm);
        if (confirmBtn != null)
            confirmBtn.setText(res);
    }

    public void hideCancelButton() {
        Button cancelBtn = findViewById(R.id.cancel);
        if (cancelBtn != null)
            cancelBtn.setVisibility(View.GONE);
    }

    @Override
    public void setMessage(CharSequence msg) {
    }

    public void setTitleRes(int resId) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    public void setCancelText(int res) {
        Button cancelBtn = findViewById(R.id.cancel);
        if (cancelBtn != null)
            cancelBtn.setText(res);
    }

    /**
     * The content must be set before adjustWindow and the lookups below, since both search the
     * inflated layout.
     */
    protected void initLayout() {
        setContentView(R.layout.dialog_check);
        adjustWindow();
        TextView quitView = findViewById(R.id.dialog_quit);
        TextView cancelView = findViewById(R.id.dialog_cancel);
        quitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the callback runs with it already closing.
                ConfirmDialog.this.dismiss();
                if (callback != null) {
                    callback.onConfirm(ConfirmDialog.this);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.this.dismiss();
                if (callback != null) {
                    callback.onCancel(ConfirmDialog.this);
                }
            }
        });
    }

    protected void adjustWindow() {
        getWindow().setGravity(Gravity.CENTER);
        View contentLayout = findViewById(R.id.privacy_dialog_content_layout);
        if (contentLayout != null) {
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            // Example: a 1080-pixel-wide screen gives 1080 × 0.8 = 864 pixels, and the cast drops
            // any fraction.
            params.width = (int) (ScreenUtils.getScreenWidth() * DIALOG_WIDTH_RATIO);
            contentLayout.setLayoutParams(params);
        }
    }
}
