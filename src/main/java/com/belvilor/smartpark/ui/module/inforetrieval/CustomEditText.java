/*
 * EditText that moves a collapsed cursor to the end of the text after every selection change. A
 * selection spanning a range is left untouched.
 */
package com.belvilor.smartpark.ui.module.inforetrieval;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends androidx.appcompat.widget.AppCompatEditText {
    public CustomEditText(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // 无选区时光标始终移到末尾
        super.onSelectionChanged(selStart, selEnd);
        // Equal start and end mean a plain cursor with no range. Only that case is forced to the
        // end, so the user can still select a span of text.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    public CustomEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
