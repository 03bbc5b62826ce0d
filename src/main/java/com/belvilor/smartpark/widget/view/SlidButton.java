package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch that tells its listener of each change made by the user or by setChecked.
 */
public class SlidButton extends SwitchCompat {

    private OnChangedListener listener;

    public SlidButton(Context context) {
        this(context, null);
    }

    public SlidButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener((button, checked) -> {
            if (listener != null) {
                listener.onChanged(checked);
            }
        });
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public interface OnChangedListener {
        void onChanged(boolean checked);
    }
}
