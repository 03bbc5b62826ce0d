/*
 * Shows a dialog with one text field and two buttons that the user cannot cancel by touching
 * outside it. The cancel button dismisses the dialog. The confirm button passes the typed text to
 * the listener registered through setOnConfirmListener. Confirm does not close the dialog, so the
 * listener has to decide when to dismiss it.
 */
package com.belvilor.smartpark.ui.module.me;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.belvilor.newsteel.R;

public class AliasDialog extends Dialog {

    private LayoutInflater inflater;
    private EditText inputEdit;
    private OnConfirmListener listener;

    public AliasDialog(@NonNull Context context) {
        this(context, R.style.InputDialog);
    }

    public AliasDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        // The inflater must exist before initView runs, because initView inflates the layout with
        // it.
        inflater = LayoutInflater.from(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflater.inflate(R.layout.dialog_set_alias, null, false);
        setContentView(view);
        // With both cancel flags off, the cancel button's dismiss call is the only close path in
        // this code besides whatever the confirm listener does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        inputEdit = view.findViewById(R.id.dialog_set_alias_et);
        inputEdit.setHint(context.getString(R.string.common_text_enter_pre, ""));
        findViewById(R.id.dialog_set_alias_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_set_alias_tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes out as typed, with no trimming or validation, so an empty field
                // yields an empty alias.
                String alias = inputEdit.getText().toString();
                // Without a listener, confirm does nothing and the dialog stays open.
                if (null != listener) {
                    listener.onConfirm(alias);
                }
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(String alias);
    }
}
