package com.parkingwang.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Stand-in for the parkingwang vehicle keyboard's InputView
 * (com.parkingwang.keyboard.view.InputView): a one-line text field holding the plate number.
 */
public class InputView extends AppCompatEditText {

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public String getNumber() {
        return getText() == null ? "" : getText().toString();
    }
}
