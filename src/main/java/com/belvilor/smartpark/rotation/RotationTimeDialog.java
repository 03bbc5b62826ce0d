/*
 * A dialog that asks for a rotation time and cannot be cancelled. setTime fills the text box. The
 * left button dismisses the dialog, and the right button passes the raw text to the listener
 * without closing it.
 */
package com.belvilor.smartpark.rotation;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.belvilor.newsteel.R;

public class RotationTimeDialog extends Dialog {
    private LayoutInflater inflater;
    private EditText timeEditText;
    private ConfirmListener listener;

    public RotationTimeDialog(@NonNull Context context) {
        // Uses the InputDialog style unless the caller gives a theme.
        this(context, R.style.InputDialog);
    }

    public RotationTimeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        View contentView = inflater.inflate(R.layout.dialog_rotation_time_update, null, false);
        setContentView(contentView);
        // Back presses and outside taps do not close it, so it closes only through the left button
        // or the caller.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        timeEditText = contentView.findViewById(R.id.dialog_rotation_time_update_et);
        findViewById(R.id.dialog_rotation_time_update_tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_rotation_time_update_tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed unparsed and may be empty or not a number, so the listener
                // must parse it. The listener must also dismiss the dialog if it should close.
                String time = timeEditText.getText().toString();
                if (listener != null) listener.onConfirm(time);
            }
        });
    }

    /**
     * Safe right after construction, because the views are inflated in the constructor.
     */
    public void setTime(int time) {
        timeEditText.setText(String.valueOf(time));
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm(String time);
    }
}
