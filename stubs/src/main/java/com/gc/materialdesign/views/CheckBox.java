package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for MaterialDesign (navasmdc) com.gc.materialdesign.views.CheckBox: a check box whose
 * listener hears the user's taps (not setChecked from code).
 */
public class CheckBox extends android.widget.CheckBox {

    private OnCheckListener onCheckListener;

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOncheckListener(OnCheckListener listener) {
        onCheckListener = listener;
    }

    public boolean isCheck() {
        return isChecked();
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onCheckListener != null) {
            onCheckListener.onCheck(this, isChecked());
        }
        return handled;
    }

    public interface OnCheckListener {

        void onCheck(CheckBox view, boolean check);
    }
}
